package app.config;

/**
 * Holds the number of group members the last group query returned. GroupListFragment writes it and
 * GroupFragment reads it; -1 means no query has answered yet.
 */
public final class BuildInfo {
    private static int memberCount = -1;

    private BuildInfo() {
    }

    public static int getMemberCount() {
        return memberCount;
    }

    public static void setMemberCount(int count) {
        memberCount = count;
    }
}
