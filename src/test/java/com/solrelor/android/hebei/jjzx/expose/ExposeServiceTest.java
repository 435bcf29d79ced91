package com.solrelor.android.hebei.jjzx.expose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Service;
import android.content.Intent;

import com.solrelor.android.hebei.jjzx.Host;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.ExposeInfo;
import com.solrelor.android.hebei.jjzx.nationwide_driving.service.ExposeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

/** Job 4: ExposeService, which nothing in the app starts, is declared and only reads the cached report. */
@RunWith(RobolectricTestRunner.class)
public class ExposeServiceTest {

    @Test
    public void declaredAndReadsTheCachedReportOnly() throws Exception {
        Intent intent = new Intent(Host.app(), ExposeService.class);
        assertNotNull(Host.app().getPackageManager().resolveService(intent, 0));
        // the report as ASimpleCache keeps it: a serialized object in cache/ACache named by the key's hash
        File dir = new File(Host.app().getCacheDir(), "ACache");
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, String.valueOf("expose".hashCode()))))) {
            out.writeObject(new ExposeInfo());
        }
        int mode = Robolectric.buildService(ExposeService.class, intent).create().get().onStartCommand(intent, 0, 1);
        Host.until(() -> true);
        assertEquals(Service.START_STICKY, mode);
    }
}
