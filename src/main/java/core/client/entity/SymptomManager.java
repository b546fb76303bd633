package core.client.entity;

import core.client.entity.base.BaseSymptomManager;

/**
 * SymptomManager class
 */
public class SymptomManager extends BaseSymptomManager
{
}
