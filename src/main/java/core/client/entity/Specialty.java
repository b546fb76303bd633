package core.client.entity;

import core.client.entity.base.BaseSpecialty;

/**
 * Specialty
 */
public class Specialty extends BaseSpecialty
{
}
