/*
 * Adds nothing of its own; all behaviour comes from BaseApplicationView.
 */
package core.client.entity;

import core.client.entity.base.BaseApplicationView;

public class ApplicationView extends BaseApplicationView {






}
