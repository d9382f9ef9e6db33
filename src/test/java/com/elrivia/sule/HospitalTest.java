/*
 * Seeds hospitals straight through the backend and then checks, as a seeker, the hospitals tab and
 * the CompanyDetail page. hospital() makes a recruiter with a full profile, and adds photos by
 * hand-built multipart uploads and jobs through postJob. hospitalsTab() makes a fresh seeker,
 * switches to the second main tab and scrolls to the bottom, where this run's hospitals are. Rows
 * are then found by their text with row(...).
 */
package com.elrivia.sule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.sule.boss.CompanyDetail;
import com.elrivia.sule.boss.Details;
import com.elrivia.sule.boss.FindJob;
import com.elrivia.sule.boss.R;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import ui.ImageCycleView;

/** The hospitals tab; a hospital's page with its photos, profile and jobs. */
public class HospitalTest extends AppTestBase {
    /**
     * Decoded once and sent as the file part of every photo upload.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

    /** A recruiter who filled in the hospital profile (through the backend), with photos and jobs. */
    private static String hospital(String name, int photos, int jobs) throws IOException {
        String uid = register(newPhone(), "123456");
        post("setbasic.php", "uid", uid, "status", "2", "name", "院长" + uid);
        // Each field goes in its own request. The homepage and address embed the uid and the name,
        // so they differ between hospitals.
        for (String[] kv : new String[][]{{"cpshort", name}, {"cpname", name + "医院"}, {"cpsize", "500-999人"},
                {"homepage", "www." + uid + ".example"}, {"address", "北京市" + name + "路"}, {"cpintro", name + "医院简介"}}) {
            post("setbossinfo.php", "uid", uid, kv[0], kv[1]);
        }
        for (int i = 0; i < photos; i++) {
            upload(uid, name + "医院");
        }
        for (int i = 0; i < jobs; i++) {
            postJob(uid, "内科", "北京");
        }
        return uid;
    }

    private static void upload(String bid, String cpname) throws IOException {
        // The multipart body is written by hand with the boundary "B": a bid part, a cpname part
        // and a photo part named p.png holding PNG. The body ends with "--B--".
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/zhipin/upload_companyPhotos.php").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=B");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--B\r\nContent-Disposition: form-data; name=\"bid\"\r\n\r\n" + bid + "\r\n--B\r\nContent-Disposition: form-data; name=\"cpname\"\r\n\r\n"
                + cpname + "\r\n--B\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"p.png\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(PNG);
        body.write("\r\n--B--\r\n".getBytes(StandardCharsets.UTF_8));
        try (OutputStream out = conn.getOutputStream()) {
            body.writeTo(out);
        }
        // Reading the response sends the request and waits for it. The backend must answer with
        // text containing "success", otherwise the seeding step fails there.
        try (InputStream in = conn.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("success"));
        }
    }

    private RecyclerView hospitalsTab() throws IOException {
        newSeeker(newPhone(), "北京", "内科");
        current(FindJob.class);
        click(R.id.main_tab2);
        // The hospitals tab is the second child of main_content, so its list is looked up inside
        // that child rather than in the whole screen.
        View tab = ((ViewGroup) host.current().findViewById(R.id.main_content)).getChildAt(1);
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recommended_recyclerview);
        // hospitals are listed in the order they were entered: this test's come last
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Settling after the scroll lets the rows at the end get bound before tests look for them.
        host.settle();
        return list;
    }

    @Test
    public void hospitalsTabListsEachHospitalAndOpensItsPage() throws Exception {
        // The first hospital has 2 photos and 1 job, the second has neither. Both must be listed,
        // and the first row shows its size and a bitmap taken from its photos.
        hospital("仁爱", 2, 1);
        hospital("博爱", 0, 0);
        RecyclerView list = hospitalsTab();
        View row = row(list, "仁爱医院");
        assertNotNull(row);
        assertEquals("500-999人", ((TextView) row.findViewById(R.id.company_scale)).getText().toString());
        assertTrue(((ImageView) row.findViewById(R.id.company_img)).getDrawable() instanceof BitmapDrawable);
        assertNotNull(row(list, "博爱医院"));

        host.click(row);
        CompanyDetail page = current(CompanyDetail.class);
        RecyclerView detail = (RecyclerView) page.findViewById(R.id.company_detail_recycle);
        // The page's header is the list's first child. The job rows follow it, so the list is
        // scrolled to position 1 before the job row is looked for.
        View header = detail.getChildAt(0);
        assertEquals("仁爱", ((TextView) header.findViewById(R.id.company_details_company_simple_name)).getText().toString());
        assertEquals("仁爱医院简介", ((TextView) header.findViewById(R.id.company_detail_introduce)).getText().toString());
        assertEquals(2, ((ImageCycleView) header.findViewById(R.id.pager)).getAdapter().getCount());
        detail.scrollToPosition(1);
        host.settle();
        View job = row(detail, "内科医生");
        assertEquals("10k-15k", ((TextView) job.findViewById(R.id.company_detail_recycle_item_salary)).getText().toString());
        host.click(job);
        current(Details.class);
    }

    @Test
    public void aHospitalWithoutPhotosShowsNoCarouselAndItsJobsArePaged() throws Exception {
        hospital("同仁", 0, 12);
        RecyclerView list = hospitalsTab();
        host.click(row(list, "同仁医院"));
        RecyclerView detail = (RecyclerView) current(CompanyDetail.class).findViewById(R.id.company_detail_recycle);
        // A hospital without photos gets a carousel with no adapter.
        assertNull(((ImageCycleView) detail.getChildAt(0).findViewById(R.id.pager)).getAdapter());
        // The list holds two rows besides the jobs, one of them the header. The first page has 10
        // jobs, so 10 + 2 = 12. One scroll brings in the other 2 jobs, making 14, and the next
        // scroll finds nothing more and shows the toast.
        assertEquals(10 + 2, detail.getAdapter().getItemCount());
        host.scroll(detail);
        assertEquals(12 + 2, detail.getAdapter().getItemCount());
        host.scroll(detail);
        assertEquals("已全部加载", toast());
    }

    @Test
    public void theHospitalsTabSaysWhenAllAreLoaded() throws Exception {
        for (int i = 0; i < 5; i++) {
            hospital("第" + i, 0, 0);
        }
        RecyclerView list = hospitalsTab();
        // Back to the top first, so that the scroll gesture runs from the start of the list down
        // to its end.
        list.scrollToPosition(0);
        host.settle();
        host.scroll(list);
        assertEquals("已全部加载", toast());
    }
}
