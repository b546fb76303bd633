package core.client.entity;

import core.client.entity.base.BaseUserApplicationView;

/**
 * UserApplicationView class
 */
public class UserApplicationView extends BaseUserApplicationView {
}
