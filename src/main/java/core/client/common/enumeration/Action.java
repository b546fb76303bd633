/*
 * Names four action identifiers as public String constants; callers inline these compile-time
 * constants, so changing a value means recompiling every class that uses it.
 */
package core.client.common.enumeration;

/**
 * Action enumeration
 */
public class Action {

    public static final String EXECUTE = "C667EFE2-3D4D-4D62-8143-E79E933EDC72";

    public static final String JUMP_TO = "0991D7CB-7A8F-45A2-817E-5768CB0948AB";

    public static final String JUMP_TO_DEPENDENT = "F994A252-F8CD-4557-B1C5-0B6BB58FA4FF";

    public static final String STOP_PRESENTATION = "E174010D-DFD9-E211-AFDE-005056B77599";
}
