/*
 * Drives the workFlowEventBean through each kind of event action: Event matching, SqlExcute,
 * SqlSelect, Url and Jms. Each test builds a WorkFlowInfo with info(), stores event XML under its
 * own definition id with bean(), calls doWork, and then reads the wf_event_test notes for that
 * process id to see which actions ran before the event ended or stopped.
 */
package com.alnerex.plat.wf.bean;

import com.alnerex.plat.vo.PfActivityVo;
import com.alnerex.plat.vo.PfTaskVo;
import com.alnerex.plat.vo.PfUserVo;
import com.alnerex.plat.vo.PfWorkFlowDefineVo;
import com.alnerex.plat.vo.PfWorkFlowIntanceVo;
import com.alnerex.plat.wf.WorkFlowException;
import com.alnerex.plat.wf.WorkFlowInfo;
import com.alnerex.spring.Container;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.jms.MessageConsumer;
import javax.jms.TextMessage;
import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jms.core.JmsTemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs workflow events through the workFlowEventBean of the platform's context, against MariaDB and the embedded broker.
 */
public class WorkFlowEventBeanTest {
    /**
     * String.format puts the note in place of %s, while ${proId} stays in the text for the event
     * processing to fill per process.
     */
    private static final String INSERT = "<SqlExcute>insert into wf_event_test (pro_id, note) values ('${proId}', '%s')</SqlExcute>";
    private static JdbcTemplate jdbc;

    @BeforeClass
    public static void createRows() {
        jdbc = new JdbcTemplate((DataSource) Container.getBean("dataSource"));
        // The table is kept between runs; rows are scoped by pro_id and cleared in info() instead
        // of dropping the table.
        jdbc.execute("create table if not exists wf_event_test (pro_id varchar(64), note varchar(64))");
        // REPLACE overwrites any row that clashes on a unique key, so reruns reuse the TEST_BIZ
        // business. Its data_source_name names the same dataSource bean this test reads, and the
        // Jms test expects its business_url with the process id appended.
        jdbc.update("replace into pf_business (business_id, business_url, data_source_name) values (?, ?, ?)",
                "TEST_BIZ", "http://biz/view?proId=", "dataSource");
    }

    private static String insert(String note) {
        return String.format(INSERT, note);
    }

    /** A WorkFlowInfo for process proId, from activity A1 (definition AD1, task TK1) to T1 and T2. */
    private static WorkFlowInfo info(String proId) {
        // Clears rows from earlier runs, so notes() sees only this run's actions.
        jdbc.update("delete from wf_event_test where pro_id = ?", proId);
        WorkFlowInfo info = new WorkFlowInfo();
        PfWorkFlowIntanceVo intanceVo = new PfWorkFlowIntanceVo();
        intanceVo.setWorkflowIntanceId(proId);
        intanceVo.setProId(proId);
        info.setWorkFlowIntanceVo(intanceVo);
        PfWorkFlowDefineVo defineVo = new PfWorkFlowDefineVo();
        // A definition id per process keeps each test's event XML in its own pf_workflow_define
        // row.
        defineVo.setWorkflowDefineId("TEST_" + proId);
        defineVo.setBusinessId("TEST_BIZ");
        info.setWorkFlowDefineVo(defineVo);
        info.setSourceActivity(activity("A1", "AD1", "Draft"));
        // T2 has a null name; the Url test expects it as an empty entry after the comma in
        // targetActivityNames.
        info.setTargetActivitys(Arrays.asList(activity("T1", "TD1", "审核"), activity("T2", "TD2", null)));
        info.setSourceTask(task("TK1", "A1", "u1"));
        info.setTargetTasks(Arrays.asList(task("TK2", "T1", "u2")));
        info.setUserId("u1");
        return info;
    }

    private static PfActivityVo activity(String id, String definitionId, String name) {
        PfActivityVo vo = new PfActivityVo();
        vo.setActivityId(id);
        vo.setActivityDefinitionId(definitionId);
        vo.setActivityName(name);
        return vo;
    }

    private static PfTaskVo task(String id, String activityId, String userId) {
        PfTaskVo vo = new PfTaskVo();
        vo.setTaskId(id);
        vo.setActivityId(activityId);
        vo.setUserVo(new PfUserVo());
        vo.getUserVo().setUserId(userId);
        return vo;
    }

    private static WorkFlowEventBean bean(String eventXml, WorkFlowInfo info) {
        // Stores the event XML in the row the definition id points to, the row
        // SysWorkFlowDefineServiceImpl.getWorkFlowDefineEventXml reads.
        jdbc.update("replace into pf_workflow_define (workflow_define_id, business_id, event_xml) values (?, ?, ?)",
                info.getWorkFlowDefineVo().getWorkflowDefineId(), "TEST_BIZ", eventXml);
        WorkFlowEventBean bean = (WorkFlowEventBean) Container.getBean("workFlowEventBean");
        bean.setEventName("submit");
        return bean;
    }

    private static List<String> notes(String proId) {
        // Ordered by note, so the expected lists are alphabetical rather than in the order the
        // actions ran.
        return jdbc.queryForList("select note from wf_event_test where pro_id = ? order by note", String.class, proId);
    }

    @Test
    public void runsOnlyTheEventsThatMatch() throws Exception {
        WorkFlowInfo info = info("P_EVENTS");
        // Against source AD1 and targets TD1 and TD2: any has no filters; otherName has the wrong
        // name; otherSource has the wrong source; target matches the source and one target;
        // otherTarget names a missing target. Only any and target are written.
        String xml = "<Events>"
                + "<Event name=\"submit\">" + insert("any") + "</Event>"
                + "<Event name=\"approve\">" + insert("otherName") + "</Event>"
                + "<Event name=\"submit\" activityDefinitionId=\"AD9\">" + insert("otherSource") + "</Event>"
                + "<Event name=\"submit\" activityDefinitionId=\"AD1\" targetActivityDefinitionId=\"TD2\">" + insert("target") + "</Event>"
                + "<Event name=\"submit\" targetActivityDefinitionId=\"TD9\">" + insert("otherTarget") + "</Event>"
                + "</Events>";
        assertTrue(bean(xml, info).doWork(info));
        assertEquals(Arrays.asList("any", "target"), notes("P_EVENTS"));

        // A blank event XML runs nothing and still returns true.
        assertTrue(bean(" ", info).doWork(info));
    }

    @Test
    public void sqlExcuteRunsEachStatement() throws Exception {
        WorkFlowInfo info = info("P_SQL");
        // The two statements joined by the separator each run, with ${proId} replaced in both.
        String xml = "<Events><Event name=\"submit\"><SqlExcute>"
                + "insert into wf_event_test (pro_id, note) values ('${proId}', 'one')@![SEPARATOR]!@"
                + "insert into wf_event_test (pro_id, note) values ('${proId}', 'two')"
                + "</SqlExcute></Event></Events>";
        bean(xml, info).doWork(info);
        assertEquals(Arrays.asList("one", "two"), notes("P_SQL"));
    }

    @Test
    public void sqlSelectNeedsTextInEveryColumnOfTheFirstRow() throws Exception {
        // The message attribute becomes the WorkFlowException text when the check fails.
        String xml = "<Events><Event name=\"submit\">"
                + "<SqlSelect message=\"未填写\">select pro_id, note from wf_event_test where pro_id = '${proId}'</SqlSelect>"
                + insert("after") + "</Event></Events>";
        WorkFlowInfo info = info("P_SELECT_OK");
        // A row with text in both columns passes the check, so the insert after it runs as well.
        jdbc.update("insert into wf_event_test (pro_id, note) values (?, ?)", "P_SELECT_OK", "filled");
        bean(xml, info).doWork(info);
        assertEquals(Arrays.asList("after", "filled"), notes("P_SELECT_OK"));

        // With null no row is inserted, and with a blank string the row's note has no text; either
        // must throw before the insert that follows.
        for (String note : new String[] {null, " "}) {
            info = info("P_SELECT_NO");
            if (note != null) {
                jdbc.update("insert into wf_event_test (pro_id, note) values (?, ?)", "P_SELECT_NO", note);
            }
            try {
                bean(xml, info).doWork(info);
                fail("a select without a filled row must stop the event");
            } catch (WorkFlowException e) {
                assertEquals("未填写", e.getMessage());
            }
            assertFalse(notes("P_SELECT_NO").contains("after"));
        }
    }

    @Test
    public void urlCallsThePlatformWithTheWorkflowParameters() throws Exception {
        final Map<String, String> queries = new ConcurrentHashMap<String, String>();
        final CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back from getAddress when platUrl
        // is set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try {
                // an asynchronous call is held here while the event goes on
                if (path.endsWith("/slow")) {
                    // The hold is capped at 5 seconds, so a failed test cannot block the server
                    // thread forever.
                    release.await(5, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The query is recorded only after the hold, so /slow appears in queries only once it
            // is released or times out.
            queries.put(path, exchange.getRequestURI().getRawQuery());
            // Only /refuse answers with a body, URL-encoded; the others send -1 as the length,
            // meaning no body.
            byte[] body = (path.endsWith("/refuse") ? "%E6%9C%AA%E5%AE%A1%E6%89%B9+no" : "").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            WorkFlowInfo info = info("P_URL");
            // /ok gets an empty reply, so afterOk is written; the second Url reaches /refuse,
            // whose reply text stops the event before afterRefuse.
            String xml = "<Events><Event name=\"submit\"><Url>/ok?x=1</Url>" + insert("afterOk")
                    + "<Url>/next@!SEPARATOR!@/refuse</Url>" + insert("afterRefuse") + "</Event></Events>";
            WorkFlowEventBean bean = bean(xml, info);
            // platUrl carries the host, port and /plat, so the relative /ok is expected at
            // /plat/ok.
            bean.setPlatUrl("127.0.0.1:" + server.getAddress().getPort() + "/plat");
            try {
                bean.doWork(info);
                fail("a reply with text must stop the event");
            } catch (WorkFlowException e) {
                assertEquals("未审批 no", e.getMessage());
            }
            assertEquals(Arrays.asList("afterOk"), notes("P_URL"));
            // targetTasksInfo is split off and checked by the pairs it contains rather than by
            // exact text.
            String[] query = URLDecoder.decode(queries.get("/plat/ok"), "UTF-8").split("&targetTasksInfo=");
            // Expected order: the Url's own x=1, then the process, user, source activity and task,
            // the target activity ids and names, the source definition id and the target
            // definition ids.
            assertEquals("x=1&proid=P_URL&userid=u1&activityid=A1&taskid=TK1&targetActivityIds=T1,T2"
                    + "&targetActivityNames=审核,&adid=AD1&targetActivityDefids=TD1,TD2", query[0]);
            for (String pair : new String[] {"\"targetTaskId\":\"TK2\"", "\"targetUserId\":\"u2\"", "\"targetActivityId\":\"T1\""}) {
                assertTrue(query[1].contains(pair));
            }

            info = info("P_ASYN");
            bean = bean("<Events><Event name=\"submit\"><Url asyn=\"TRUE\">/slow</Url>" + insert("after")
                    + "</Event></Events>", info);
            // No /plat prefix here, so the held call is recorded under /slow.
            bean.setPlatUrl("127.0.0.1:" + server.getAddress().getPort());
            bean.doWork(info);
            // doWork has returned while /slow is still held, so an asyn Url does not wait for its
            // reply, and the insert after it has already run.
            assertFalse(queries.containsKey("/slow"));
            assertEquals(Arrays.asList("after"), notes("P_ASYN"));
            release.countDown();
            long end = System.currentTimeMillis() + 10000;
            while (!queries.containsKey("/slow") && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            // With no query of its own, the async call starts with the process and user
            // parameters.
            assertTrue(queries.get("/slow").startsWith("proid=P_ASYN&userid=u1"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void jmsSendsTheMessageToAQueueOrATopic() throws Exception {
        final WorkFlowInfo info = info("P_JMS");
        final WorkFlowEventBean bean = bean("<Events><Event name=\"submit\">"
                + "<Jms type=\"Queue\">wf.test.queue</Jms><Jms>wf.test.topic</Jms></Event></Events>", info);
        JmsTemplate jms = (JmsTemplate) Container.getBean("jmsTemplate");
        // Passing true starts the connection, so the topic consumer made here is already listening
        // when doWork sends; a topic keeps no message for a consumer that subscribes later.
        String topicXml = jms.execute(session -> {
            MessageConsumer consumer = session.createConsumer(session.createTopic("wf.test.topic"));
            try {
                bean.doWork(info);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return ((TextMessage) consumer.receive(10000)).getText();
        }, true);
        jms.setReceiveTimeout(10000);
        // The queue keeps its message, so it can still be read after the callback ends.
        String queueXml = ((TextMessage) jms.receive("wf.test.queue")).getText();
        // Both Jms elements send the same XML; the one with no type goes to the topic.
        assertEquals(queueXml, topicXml);
        assertTrue(queueXml.startsWith("<WorkFlowMessage>"));
        assertTrue(queueXml.contains("<businessUrl>http://biz/view?proId=P_JMS</businessUrl>"));
        assertTrue(queueXml.contains("<workflowIntanceId>P_JMS</workflowIntanceId>"));
        // Nested elements are expected on new lines, indented by four spaces.
        assertTrue(queueXml.contains("<sourceActivity>\n    <activityId>A1</activityId>"));
        assertTrue(queueXml.contains("<sourceTask>\n    <taskId>TK1</taskId>"));
    }
}
