/** Stand-in for the jiaozi union SDK's RoleInfo: the role fields GuangHuiSDK reports (not the real SDK). */
package com.jiaozi.sdk.union.api;

public class RoleInfo {

    private int type;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private long rolePower;

    public void setType(int type) {
        this.type = type;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRolePower(long rolePower) {
        this.rolePower = rolePower;
    }

    @Override
    public String toString() {
        return "RoleInfo{type=" + type + ", roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", serverId=" + serverId + ", serverName=" + serverName
                + ", rolePower=" + rolePower + "}";
    }
}
