/*
 * Lists nineteen view type identifiers as String constants, one per screen. They are compile-time
 * constants, so every class that reads them inlines the value and must be recompiled if one
 * changes. Nothing ties the set together: there is no list or lookup over them, so a new view
 * needs its own constant here and its own handling wherever these values are checked.
 */
package core.client.common.enumeration;

/**
 * ApplicationViewType enumeration
 */
public class ApplicationViewType {

    public static final String CONTACTS = "A8ADD605-0709-4CFC-A5E8-2F199ACC26CD";

    public static final String CUSTOM = "74AF56C7-6A26-4E3B-90B9-56AF713726D6";

    public static final String HOME = "5250FC0C-2201-481C-9D91-E2196F807789";

    public static final String LOGIN = "EDBA9380-0951-437E-A2C4-EC73A7789188";

    public static final String MAIN_MENU = "B3AF7C2A-940C-4A05-B7A8-C602F209A61B";

    public static final String PRESENTATION = "CBE97666-81E1-4F9C-8E69-6435795A7255";

    public static final String PRESENTATION_LIBRARY = "4C2FB515-D2A3-4372-A45A-86AA02278AE6";

    public static final String SAMPLES = "044EBA88-618F-43DE-BA9A-EEC2BCEB38EB";

    public static final String SHARING = "46B6A2CF-4972-4110-9061-3F18BAE694AE";

    public static final String SKIN = "E81B2E0E-14C6-42DD-801F-4526224C0D7E";

    public static final String SPLASH = "4BDA2370-E8C7-4760-AC0F-B54B08F38286";

    public static final String SYNC = "FEFF5705-9D94-4C32-B398-333E976E35CF";

    public static final String USER_PROFILE = "09401260-318A-48A8-B48D-91958FF35009";

    public static final String WELCOME = "B41F03F3-40E2-4D23-B819-F63A9C7366DD";

    /**
     * The constants from here on are not in alphabetical order like those above; keep each new
     * value distinct from all the others.
     */
    public static final String EVENTS = "213387DB-5B19-4735-A883-7D6D6E8FA894";

    public static final String SOCIAL = "7BCADCE9-8C87-4545-A002-E8F0628B41FC";

    /**
     * Its value differs from PRESENTATION_LIBRARY, so a check against one never matches the other.
     */
    public static final String PRESENTATION_LIBRARY_FAVORITE = "709C43B7-8965-4783-ABDB-92C63033DDB3";

    public static final String EVENT_DETAIL = "70B346C8-F190-4432-AAC3-654411F461C6";

    public static final String PRESENTATION_DETAIL = "6184B812-8426-473B-94E5-3080AF8B656A";
}
