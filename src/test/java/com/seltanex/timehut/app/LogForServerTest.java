package com.seltanex.timehut.app;

import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;

import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.server.StatisticsRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Log lines for the server reach it through the statistics library. */
@RunWith(StandInRunner.class)
public class LogForServerTest {

    @Test
    public void sendsTheLogLineToTheServer() {
        waitUntil("the statistics setup", LogForServer::isInit);
        String msg = "log line " + System.nanoTime();
        LogForServer.e("TestTag", msg);
        // The server's records are of its own class loader's Gson, so they are read as text.
        waitUntil("the log line on the server", () ->
                StatisticsRoutes.received("server_log").toString().contains("\"LogContent\":\"" + msg + "\""));
    }
}
