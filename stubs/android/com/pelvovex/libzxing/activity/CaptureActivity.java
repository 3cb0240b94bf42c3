// Stand-in for the scanner screen of the app maker's own zxing library (it needs a camera).
// A plain screen built in code: one text field and a "确定" button that returns the typed text
// as the "result" extra with RESULT_OK, as a finished scan would. Back returns no data.
package com.pelvovex.libzxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    private EditText et_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        et_result = new EditText(this);
        et_result.setHint("扫码结果");
        root.addView(et_result, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Button btn_ok = new Button(this);
        btn_ok.setText("确定");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("result", et_result.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(btn_ok, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }
}
