/*
 * Runs the actions configured for one named workflow event. doWork reads the event XML of the
 * workflow definition and selects the Event elements with that name. It keeps those whose
 * source-activity and target-activity filters fit the current transition, and ExcuteCommand runs
 * their child elements in order. A child either runs SQL statements or SQL checks against the
 * business data source, calls URLs with workflow parameters appended, or publishes an
 * XStream-serialized WorkFlowMessage over JMS. A failed check or a non-blank URL response raises
 * WorkFlowException, which stops the remaining actions. Asynchronous URL calls and JMS sends run
 * later on ThreadPool, so main shuts the pool down before closing the container.
 */
package com.alnerex.plat.wf.bean;

import com.alnerex.config.AppConfig;
import com.alnerex.plat.datasource.BusinessDataSource;
import com.alnerex.plat.service.SysWorkFlowDefineService;
import com.alnerex.plat.vo.PfActivityVo;
import com.alnerex.plat.vo.PfBusinessVo;
import com.alnerex.plat.vo.PfTaskVo;
import com.alnerex.plat.vo.PfWorkFlowDefineVo;
import com.alnerex.plat.vo.PfWorkFlowIntanceVo;
import com.alnerex.plat.wf.WorkFlowBeanAbstract;
import com.alnerex.plat.wf.WorkFlowException;
import com.alnerex.plat.wf.WorkFlowInfo;
import com.alnerex.plat.wf.WorkFlowMessage;
import com.alnerex.spring.Container;
import com.alnerex.util.CalendarUtil;
import com.alnerex.util.DataSourceManager;
import com.alnerex.util.JmsDestinationFactory;
import com.alnerex.util.ThreadPool;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.json.JSONUtil;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.springframework.jms.JmsException;

/**
 * JavaBean for event
 */
public class WorkFlowEventBean extends WorkFlowBeanAbstract {
    private final static Log log = LogFactory.getLog(WorkFlowEventBean.class);
    // event name
    private String eventName;

    public String getEventName() {
        return eventName;
    }

    /**
     * Must be set before doWork, because the name is inserted as literal text into the XPath
     * predicate that selects which Event elements run.
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * The result is always true once the method returns; every failure leaves as an exception. The
     * begin and end log lines frame the run, and the end line is skipped when an exception
     * escapes.
     */
    public boolean doWork(WorkFlowInfo infoObj) throws Exception {
        if (log.isInfoEnabled()) {
            log.info("***Processing Workflow event Handler,Proid:"
                + infoObj.getWorkFlowIntanceVo().getWorkflowIntanceId() + ",Workflow_name:"
                + infoObj.getWorkFlowIntanceVo().getWorkflowIntanceName() + ",begin_time:{}"
                + CalendarUtil.getCurHMSStrDate() + "***");
        }
        // 获取节点定义配置
        String xmlEvent = getWorkFlowDefineService().getWorkFlowDefineEventXml(infoObj.getWorkFlowDefineVo());

        // A blank or null definition means no events are configured, so only the two log lines
        // happen.
        if (!StringUtils.isBlank(xmlEvent)) {
            // 利用Dom4j解析xml文档数据流
            Document doc;
            try {
                // The Event elements are searched anywhere in the document, and every match is
                // considered in document order, so one event name can fire several Events.
                doc = DocumentHelper.parseText(xmlEvent);
                // 读取解析节点列表
                List eventNodes = doc.selectNodes("//Event[@name='" + eventName + "']");
                for (int i = 0; i < eventNodes.size(); i++) {
                    log.info("-------------------------事件名称:" + eventName);
                    Node eventNode = (Node) eventNodes.get(i);
                    String activityDefinitionId = eventNode.valueOf("@activityDefinitionId");
                    PfActivityVo activityVo = infoObj.getSourceActivity();
                    // An Event applies when there is no source activity, when its
                    // activityDefinitionId attribute is blank or absent, or when that attribute
                    // equals the source's definition id. For example, with source "A3", an Event
                    // with "A2" is skipped and one with no attribute runs.
                    if (activityVo == null || activityDefinitionId == null || "".equals(activityDefinitionId.trim())
                            || activityDefinitionId.equals(activityVo.getActivityDefinitionId())) {
                        boolean canExcute = true;
                        String targetActivityDefinitionId = eventNode.valueOf("@targetActivityDefinitionId");
                        // 判断目标环节是否相符
                        if (StringUtils.isNotBlank(targetActivityDefinitionId)) {
                            canExcute = false;
                            if (infoObj.getTargetActivitys() != null&&infoObj.getTargetActivitys().size()>0) {
                                for(int j=0;j<infoObj.getTargetActivitys().size();j++){
                                    if (StringUtils.equals(targetActivityDefinitionId, infoObj.getTargetActivitys().get(j).getActivityDefinitionId())) {
                                        canExcute = true;
                                        break;
                                    }
                                }
                            }
                        }

                        if (canExcute) {
                            ExcuteCommand(infoObj, eventNode);
                        }
                    }
                }
            } catch (Exception e) {
                // Rethrown unchanged. Actions already run by earlier Events or earlier children
                // are not undone here.
                throw e;
            }
        }
        if (log.isInfoEnabled()) {
            log.info("***Processing Workflow event Handler,Proid:"
                + infoObj.getWorkFlowIntanceVo().getWorkflowIntanceId() + ",Workflow_name:"
                + infoObj.getWorkFlowIntanceVo().getWorkflowIntanceName() + ",end_time:{}"
                + CalendarUtil.getCurHMSStrDate() + "***");
        }
        return true;
    }

    /**
     * 执行事件
     *
     * @param infoObj
     * @param eventNode
     * @throws Exception
     */
    private void ExcuteCommand(WorkFlowInfo infoObj, Node eventNode) throws Exception {
        // Children run in document order. Element names are compared ignoring case, and names
        // other than the four handled ones are ignored.
        Element eleNode = (Element) eventNode;
        List<Element> childsElement = eleNode.elements();
        for (Element ele : childsElement) {
            // list中存放着指定元素的所有字节点
            String proId = infoObj.getWorkFlowIntanceVo().getProId();
            if (ele.getName().equalsIgnoreCase("SqlExcute")) {
                // 获取业务数据源
                PfBusinessVo businessVo = super.getWorkFlowDefineService().getBusiness(
                        infoObj.getWorkFlowDefineVo().getBusinessId());
                ExcuteSql(businessVo, ele.getTextTrim(), proId, infoObj.getUserId());
            } else if (ele.getName().equalsIgnoreCase("SqlSelect")) {
                // 获取业务数据源
                PfBusinessVo businessVo = super.getWorkFlowDefineService().getBusiness(
                        infoObj.getWorkFlowDefineVo().getBusinessId());
                boolean result = ExcuteSelectSql(businessVo, ele.getTextTrim(), proId);
                if (!result) {
                    // A missing message attribute yields an empty exception message.
                    String errMessage = ele.valueOf("@message");
                    throw new WorkFlowException(errMessage);
                }
            } else if (ele.getName().equalsIgnoreCase("Url")) {
                // Placeholders in the element text are resolved through AppConfig before the
                // separator split in ExcuteUrl.
                String url = AppConfig.getPlaceholderValue(ele.getTextTrim());
                boolean asyn = false;
                // Only the value "true", in any case, makes the calls asynchronous; every other
                // value, or no attribute, means synchronous.
                if (StringUtils.isNotBlank(ele.valueOf("@asyn")) && ele.valueOf("@asyn").equalsIgnoreCase("true")) {
                    asyn = true;
                }
                String result = ExcuteUrl(url, proId, infoObj, asyn);
                // A synchronous response body that is not blank is treated as an error text. It is
                // URL-decoded as UTF-8 and thrown. Asynchronous calls always yield null, so they
                // never fail here.
                if (StringUtils.isNotBlank(result)) {
                    throw new WorkFlowException(URLDecoder.decode(result, "UTF-8"));
                }
            } else if ( ele.getName().equalsIgnoreCase("Jms") ) {
                Attribute attr = ele.attribute("type");
                // type="queue" sends to a queue; any other type, or no type attribute, sends to a
                // topic.
                sendJmsMessage(ele.getTextTrim(), infoObj, attr != null && "queue".equalsIgnoreCase(attr.getValue()));
            }
        }
    }

    /**
     * 发送jms消息
     *
     * @param name
     * @param infoObj
     * @param toQueue
     */
    private void sendJmsMessage(final String name, WorkFlowInfo infoObj, final boolean toQueue) {

        // 加载服务接口
        SysWorkFlowDefineService workFlowDefineService = (SysWorkFlowDefineService) Container.getBean("SysWorkFlowDefineServiceImpl");

        PfBusinessVo business = workFlowDefineService.getBusiness(infoObj.getWorkFlowDefineVo().getBusinessId());
        if (!StringUtils.isBlank(business.getBusinessUrl())) {
            // 组装业务url
            business.setBusinessUrl(business.getBusinessUrl() + infoObj.getWorkFlowIntanceVo().getProId());
        }

        WorkFlowMessage workFlowMsg = new WorkFlowMessage();
        workFlowMsg.setBusinessVo(business);
        workFlowMsg.setWorkFlowIntanceVo(infoObj.getWorkFlowIntanceVo());
        workFlowMsg.setSourceActivity(infoObj.getSourceActivity());
        workFlowMsg.setSourceTask(infoObj.getSourceTask());

        XStream xstream = new XStream(new DomDriver());
        // With the alias, the root element is WorkFlowMessage rather than the fully qualified
        // class name.
        xstream.alias("WorkFlowMessage", WorkFlowMessage.class);

        // Serialization happens on the calling thread, so the XML reflects the workflow state at
        // this moment, before the send is handed to the pool.
        final String xml = xstream.toXML(workFlowMsg);
        ThreadPool.execute(new Runnable() {
            public void run() {
                try {
                    log.info("--sendMessageXml------" + xml);
                    // The send happens later on a pool thread. A JmsException is logged and
                    // rethrown there, so it never reaches doWork.
                    jmsTemplate.convertAndSend(toQueue ? JmsDestinationFactory.getQueue(name) : JmsDestinationFactory.getTopic(name), xml);
                } catch (JmsException e) {
                    log.error("send jms message error:[" + e.getMessage() + "]");
                    throw e;
                }
            }
        });
    }

    /**
     * 执行事件中的sql
     *
     * @param sql
     * @param proId
     * @throws Exception
     */
    private void ExcuteSql(PfBusinessVo businessVo, String sql, String proId, String userId) throws Exception {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            // Each call opens its own connection from the business data source. The finally block
            // closes it.
            DataSource ds = BusinessDataSource.getDataSourceByBusiness(businessVo);
            con = ds.getConnection();


            // The form SQL processor receives the raw SQL and proId before the text is split.
            sql = this.getFormSqlProcessor().processor(sql, proId);
            // Statements are separated by "@![SEPARATOR]!@", which differs from the URL separator,
            // and run in order on one connection. "a@![SEPARATOR]!@b" gives ["a", "b"].
            String[] sqlExcute = sql.split("\\@!\\[SEPARATOR\\]!\\@");
            for (int i = 0; i < sqlExcute.length; i++) {
                ps = con.prepareStatement(sqlExcute[i]);
                // Any result set is not read; only an exception matters to the caller.
                ps.executeQuery();
                // Each statement is closed before the next is prepared. The finally block covers a
                // statement left open when an exception occurs.
                DataSourceManager.attemptClose(ps);
            }
        } catch (Exception e) {
            // Logged, then rethrown so doWork stops.
            log.error("工作流事件定义sql错误,请检查！", e);
            throw e;
        } finally {
            DataSourceManager.attemptClose(ps);
            DataSourceManager.attemptClose(con);
        }
    }

    /**
     * 执行select语句，每条语句须返回记录且首条记录各列均不为空，是则返回true，否则false
     *
     * @param sql
     * @param proId
     * @return
     * @throws Exception
     */
    private boolean ExcuteSelectSql(PfBusinessVo businessVo, String sql, String proId) throws Exception {
        // Returns false at the first statement that yields no row or a blank column in its first
        // row; later statements are not run. A first row of ("1", "") gives false, and ("1", "x")
        // passes.
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            DataSource ds = BusinessDataSource.getDataSourceByBusiness(businessVo);
            con = ds.getConnection();
            sql = this.getFormSqlProcessor().processor(sql, proId);
            log.debug(sql);
            String[] sqlExcute = sql.split("\\@!\\[SEPARATOR\\]!\\@");
            for (int i = 0; i < sqlExcute.length; i++) {
                ps = con.prepareStatement(sqlExcute[i]);
                rs = ps.executeQuery();
                if (rs.next()) {
                    ResultSetMetaData rsmd = rs.getMetaData();
                    int count = rsmd.getColumnCount();
                    // JDBC columns are 1-based, hence 1..count. A null value counts as blank.
                    for (int j = 1; j < count + 1; j++) {
                        if (StringUtils.isBlank(rs.getString(j))) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
                DataSourceManager.attemptClose(rs);
                DataSourceManager.attemptClose(ps);
            }
            // Reached only when every statement returned a fully non-blank first row.
            return true;
        } catch (Exception e) {
            throw e;
        } finally {
            // Also runs on the early false returns, so the open result set and statement are
            // closed there too.
            DataSourceManager.attemptClose(rs);
            DataSourceManager.attemptClose(ps);
            DataSourceManager.attemptClose(con);
        }
    }

    private String ExcuteUrl(String urlStr, String proId, WorkFlowInfo infoObj, boolean asyn) throws Exception {
        // 利用占位符url分割   调用了url分割法则  调用的url由占位符url地址分割
        String[] urlStrs = urlStr.split("\\@!SEPARATOR!\\@");
        // Built once and appended to every URL part.
        String workflowParaUrl = getWorkFlowInfoUrlFormat(infoObj);
        for (String urlTemp : urlStrs) {
            urlTemp = urlTemp.trim();
            if (!urlTemp.startsWith("http://")) {
                urlTemp = "http://" + platUrl + urlTemp;
            }

            //判断是否带有参数
            try {
                if (urlTemp.indexOf("?") > 0) {
                    urlTemp = urlTemp + "&proid=" + proId + "&" + workflowParaUrl;
                } else {
                    urlTemp = urlTemp + "?proid=" + proId + "&" + workflowParaUrl;
                }
                if (infoObj.getSourceActivity() != null) {
                    urlTemp += "&adid=" + infoObj.getSourceActivity().getActivityDefinitionId();
                }
                if (infoObj.getTargetActivitys() != null) {
                    // Definition ids of non-null targets are comma-joined, e.g. "A2,A3". The
                    // parameter is left out if none are found.
                    String targetActivityDefIds = "";
                    for (PfActivityVo pfActivityVo : infoObj.getTargetActivitys()) {
                        if (pfActivityVo != null) {
                            if (StringUtils.isNotBlank(targetActivityDefIds)) {
                                targetActivityDefIds += "," + pfActivityVo.getActivityDefinitionId();
                            }else{
                                targetActivityDefIds = pfActivityVo.getActivityDefinitionId();
                            }
                        }
                    }
                    if (StringUtils.isNotBlank(targetActivityDefIds)) {
                        urlTemp += "&targetActivityDefids=" + targetActivityDefIds;
                    }
                }

                // Each target task becomes a map of task, user and activity ids. The list is
                // serialized to JSON and URL-encoded as one parameter. Each task needs a user vo.
                if(infoObj.getTargetTasks() != null && !infoObj.getTargetTasks().isEmpty()){
                    List<HashMap> targetTaskList = new ArrayList<HashMap>();
                    for(int i = 0;i < infoObj.getTargetTasks().size();i ++){
                        PfTaskVo taskVo = infoObj.getTargetTasks().get(i);
                        HashMap map = new HashMap();
                        map.put("targetTaskId", taskVo.getTaskId());
                        map.put("targetUserId", taskVo.getUserVo().getUserId());
                        map.put("targetActivityId", taskVo.getActivityId());
                        targetTaskList.add(map);
                    }
                    urlTemp += "&targetTasksInfo=" + URLEncoder.encode(JSONUtil.serialize(targetTaskList), "utf-8");
                }

                log.info("-------------------------urlTemp:"+urlTemp);
                // Each "@!SEPARATOR!@" part is requested in turn until one returns a message.
                String result = ExcuteUrl(urlTemp, asyn);
                if (StringUtils.isNotBlank(result)) {
                    return result;
                }
            } catch (Exception e) {
                log.error("工作流事件定义url错误,请检查！" + urlTemp, e);
                throw new WorkFlowException("工作流事件定义url错误,请检查！" + urlTemp);
            }
        }
        // No part returned a message, which the caller treats as success.
        return null;
    }

    /**
     * Produces, for example,
     * "userid=U1&activityid=X&taskid=T&targetActivityIds=a1,a2&targetActivityNames=n1,n2". Only
     * the names are URL-encoded. A blank name leaves an empty slot, as in ",n2". An empty target
     * list still adds both parameters with empty values.
     */
    private String getWorkFlowInfoUrlFormat(WorkFlowInfo infoObj) throws Exception {
        StringBuffer resultBuf = new StringBuffer();
        resultBuf.append("userid=");
        resultBuf.append(infoObj.getUserId());

        if (infoObj.getSourceActivity() != null) {
            resultBuf.append("&activityid=");
            resultBuf.append(infoObj.getSourceActivity().getActivityId());
        }

        if (infoObj.getSourceTask() != null) {
            resultBuf.append("&taskid=");
            resultBuf.append(infoObj.getSourceTask().getTaskId());
        }

        List<PfActivityVo> targetActivitys = infoObj.getTargetActivitys();
        if (targetActivitys != null) {
            resultBuf.append("&targetActivityIds=");
            for (int index = 0; index < targetActivitys.size(); index++) {
                if (index != 0) resultBuf.append(",");
                resultBuf.append(targetActivitys.get(index).getActivityId());
            }

            resultBuf.append("&targetActivityNames=");
            for (int index = 0; index < targetActivitys.size(); index++) {
                if (index != 0) resultBuf.append(",");
                if (StringUtils.isNotBlank(targetActivitys.get(index).getActivityName())) {
                    resultBuf.append(URLEncoder.encode(targetActivitys.get(index).getActivityName(), "utf-8"));
                }
            }
        }
        return resultBuf.toString();
    }

    /**
     * Asynchronous mode submits a GET to the pool and returns null at once; its response is
     * ignored and errors are only printed. Synchronous mode returns the body only on HTTP 200. Any
     * other status returns null, which the caller treats as success.
     */
    private String ExcuteUrl(String urlString, boolean asyn) throws Exception {
        if (asyn) {
            ThreadPool.execute(new Runnable() {
                public void run() {
                    HttpClient httpClient = null;
                    GetMethod getMethod = null;
                    try {
                        httpClient = new HttpClient();
                        getMethod = new GetMethod(urlString);
                        httpClient.executeMethod(getMethod);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (getMethod != null) {
                            getMethod.releaseConnection();
                        }
                    }
                }
            });
        } else {
            URL url = new URL(urlString);
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();

            int responseCode = httpConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {

                InputStream urlStream = httpConnection.getInputStream();

                // Uses the platform default charset. The lines are joined without line breaks, so
                // "a\nb" is returned as "ab".
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(urlStream));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = in.readLine()) != null) {
                    buffer.append(line);
                }
                in.close();
                return buffer.toString();
            }
        }
        return null;
    }


    /**
     * Runs one event as the workflow engine would.
     *
     * @param param define id, business id, event name, process id, user id
     */
    public static void main(String[] param) throws Exception {
        // Obtained from the container so that the inherited services are injected.
        WorkFlowEventBean bean = (WorkFlowEventBean) Container.getBean("workFlowEventBean");
        bean.setEventName(param[2]);
        PfWorkFlowDefineVo defineVo = new PfWorkFlowDefineVo();
        defineVo.setWorkflowDefineId(param[0]);
        defineVo.setBusinessId(param[1]);
        PfWorkFlowIntanceVo intanceVo = new PfWorkFlowIntanceVo();
        intanceVo.setWorkflowIntanceId(param[3]);
        // param[3] serves as both the instance id and the process id. There is no source activity
        // or target, so Events with a target filter are skipped.
        intanceVo.setProId(param[3]);
        WorkFlowInfo infoObj = new WorkFlowInfo();
        infoObj.setWorkFlowDefineVo(defineVo);
        infoObj.setWorkFlowIntanceVo(intanceVo);
        infoObj.setUserId(param[4]);
        try {
            // Prints true unless an exception is thrown.
            System.out.println(bean.doWork(infoObj));
        } finally {
            // async Url calls and Jms sends go out before the context and its broker close
            ThreadPool.shutdown();
            Container.close();
        }
    }
}
