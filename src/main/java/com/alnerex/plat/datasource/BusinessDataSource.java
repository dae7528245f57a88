package com.alnerex.plat.datasource;

import com.alnerex.plat.vo.PfBusinessVo;
import com.alnerex.spring.Container;

import javax.sql.DataSource;

/**
 * Finds the data source that holds a business's data.
 */
public class BusinessDataSource {
    /**
     * @return the DataSource bean that the business names
     */
    public static DataSource getDataSourceByBusiness(PfBusinessVo businessVo) {
        // The name must be a bean of the Container context: getBean throws for an unknown name,
        // and the cast fails for any other type.
        return (DataSource) Container.getBean(businessVo.getDataSourceName());
    }
}
