package com.alnerex.plat.service;

import com.alnerex.plat.vo.PfBusinessVo;
import com.alnerex.plat.vo.PfWorkFlowDefineVo;

/**
 * Reads workflow definitions and the businesses they belong to.
 */
public interface SysWorkFlowDefineService {

    /**
     * @return the event XML of the definition
     */
    String getWorkFlowDefineEventXml(PfWorkFlowDefineVo defineVo);

    /**
     * Returns the pf_business row with that id, including its data source bean name.
     */
    PfBusinessVo getBusiness(String businessId);
}
