/*
 * Reads definition and business rows through a JdbcTemplate that setDataSource builds from the
 * injected DataSource, so setDataSource must run before either query. getBusiness maps columns
 * onto PfBusinessVo by name, so business_url fills businessUrl and data_source_name fills
 * dataSourceName.
 */
package com.alnerex.plat.service.impl;

import com.alnerex.plat.service.SysWorkFlowDefineService;
import com.alnerex.plat.vo.PfBusinessVo;
import com.alnerex.plat.vo.PfWorkFlowDefineVo;

import javax.sql.DataSource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Reads the platform tables pf_workflow_define and pf_business.
 */
public class SysWorkFlowDefineServiceImpl implements SysWorkFlowDefineService {
    private JdbcTemplate jdbcTemplate;

    public void setDataSource(DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    public String getWorkFlowDefineEventXml(PfWorkFlowDefineVo defineVo) {
        // Like getBusiness, queryForObject throws when no row or several rows match, and never
        // returns null.
        return jdbcTemplate.queryForObject("select event_xml from pf_workflow_define where workflow_define_id = ?",
                String.class, defineVo.getWorkflowDefineId());
    }

    public PfBusinessVo getBusiness(String businessId) {
        return jdbcTemplate.queryForObject(
                "select business_id, business_url, data_source_name from pf_business where business_id = ?",
                new BeanPropertyRowMapper<PfBusinessVo>(PfBusinessVo.class), businessId);
    }
}
