package core.client.entity;

import core.client.entity.base.BaseProviderSpecialty;

/** ProviderSpecialty class which sits on top of the base provider specialty.
 */
public class ProviderSpecialty extends BaseProviderSpecialty
{

}
