/** Stand-in for the WeltaNia framework's WeltaNiaRole: the player's role as the host reports it (not the real framework). */
package com.weltania.android.bean;

public class WeltaNiaRole {
    private final String serverId;
    private final String roleId;
    private final String roleName;
    private final int roleLevel;

    public WeltaNiaRole(String serverId, String roleId, String roleName, int roleLevel) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }
}
