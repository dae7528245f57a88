package com.alnerex.plat.wf;

import org.apache.commons.lang.StringUtils;

/**
 * Fills the form values into the SQL of a workflow definition.
 */
public class FormSqlProcessor {
    /**
     * @return the SQL with each ${proId} replaced by the process id
     */
    public String processor(String sql, String proId) {
        // A null sql gives null; a null proId leaves sql unchanged.
        return StringUtils.replace(sql, "${proId}", proId);
    }
}
