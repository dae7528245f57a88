/*
 * Bean for one pf_business row, filled by BeanPropertyRowMapper from business_id, business_url and
 * data_source_name; dataSourceName is the bean name that BusinessDataSource looks up in the Spring
 * container.
 */
package com.alnerex.plat.vo;

/**
 * A business (table pf_business) and the data source bean it names.
 */
public class PfBusinessVo {
    private String businessId;
    private String businessUrl;
    private String dataSourceName;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessUrl() {
        return businessUrl;
    }

    public void setBusinessUrl(String businessUrl) {
        this.businessUrl = businessUrl;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }
}
