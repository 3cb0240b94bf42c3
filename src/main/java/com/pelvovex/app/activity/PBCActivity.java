package com.pelvovex.app.activity;

/**
 * Shows a signed PBC page from the "url" extra. No title is passed, so the title bar shows the
 * page's own title.
 */
public class PBCActivity extends WebViewActivity {
}
