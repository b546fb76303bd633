package core.client.entity;

import core.client.entity.base.BaseProgram;

/** Program class which sits on top of the base program.
 */
public class Program extends BaseProgram
{

}
