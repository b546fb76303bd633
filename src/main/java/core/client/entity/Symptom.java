package core.client.entity;

import core.client.entity.base.BaseSymptom;

/**
 * Symptom class
 */
public class Symptom extends BaseSymptom
{
}
