/*
 * Holds the current role's details as strings. The constructor and every later call to ClearData
 * set all thirteen fields to "".
 */
package com.galrodex.platform;

/**
 * Role data that the game hands in through PlatformInterface.DealMessage. Every field is "" until
 * set, and again after ClearData.
 */
public class PlatformStatisticsData {
    public String m_areaID;
    public String m_areaName;
    public String m_roleID;
    public String m_roleName;
    public String m_roleLevel;
    public String m_roleJob;
    public String m_gameGoldBalance;
    public String m_rmbVal;
    public String m_gameUnionName;
    public String m_fightVal;
    public String m_vipLv;
    public String m_roleCreateTime;
    public String m_gender;

    public PlatformStatisticsData() {
        ClearData();
    }

    /**
     * Uses "" rather than null, so callers can concatenate or compare any field without a null
     * check, both before the game sends data and after a reset.
     */
    public void ClearData() {
        m_areaID = "";
        m_areaName = "";
        m_roleID = "";
        m_roleName = "";
        m_roleLevel = "";
        m_roleJob = "";
        m_gameGoldBalance = "";
        m_rmbVal = "";
        m_gameUnionName = "";
        m_fightVal = "";
        m_vipLv = "";
        m_roleCreateTime = "";
        m_gender = "";
    }
}
