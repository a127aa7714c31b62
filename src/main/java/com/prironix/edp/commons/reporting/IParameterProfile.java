/*
 * Describes a profile with an ID and a map of string parameters, where single entries can be added
 * or removed.
 */
package com.prironix.edp.commons.reporting;

import java.util.Map;

public interface IParameterProfile {

    public String getProfileID();

    public Map<String, String> getParams();

    void removeParameter(String p_strKey);

    void setID(String p_strProfileID);

    void addParameter(String p_strKey, String p_strValue);

}
