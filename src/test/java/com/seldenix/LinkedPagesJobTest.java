/*
 * Checks that tapping two home-feed banners leads to an in-app web page for one and to an external
 * browser intent for the other. The in-app case checks the loaded URL, then fetches that URL and
 * checks the page's text.
 */
package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.seldenix.activity.CustomWebViewActivity;
import com.seldenix.activity.HomeActivity;
import com.seldenix.base.AppConstants;

import org.junit.Test;

import java.net.URL;
import java.util.Scanner;

/** Job 25: linked pages from the home feed's banners. */
public class LinkedPagesJobTest extends AppTest {

    @Test
    public void bannersOpenTheirPageInTheAppOrTheBrowser() throws Exception {
        HomeActivity home = openHome(signIn("9000500201", "List Tester"), "5504");
        inFeed(home, "How we keep it fresh", R.id.home_banner_v2_img).performClick();
        CustomWebViewActivity page = follow(home, CustomWebViewActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.wholesale_webView)).getLastLoadedUrl();
        System.out.println("Screen: CustomWebViewActivity | " + page.getSupportActionBar().getTitle() + " | " + url);
        assertEquals(AppConstants.baseUrl + "pages/fresh", url);
        // The \A delimiter makes Scanner return the whole stream as one token, so html holds the
        // full page; assertTrue prints it as the failure message.
        String html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html, html.contains("Dough made every morning"));

        inFeed(home, "Follow us on Instagram", R.id.home_banner_v2_img).performClick();
        // This banner opens nothing inside the app, so the check reads the next intent started
        // from home instead of following an activity.
        Intent browser = shadowOf(home).getNextStartedActivity();
        System.out.println("Started: " + browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.instagram.com/seldenix", browser.getDataString());
    }
}
