package core.client.entity;

import core.client.entity.base.BaseSpecialtyManager;

/**
 * SpecialtyManager class
 */
public class SpecialtyManager extends BaseSpecialtyManager
{
}
