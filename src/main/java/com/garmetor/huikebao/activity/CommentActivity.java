/*
 * Collects a review of one visit (three star ratings, text, and optional pictures picked from the
 * gallery) and sends it in two stages. Pressing commit starts uploadNext, which reads the next
 * picture's content URI and sends it Base64-encoded as action 1019. Each successful 1019 reply
 * appends the returned url to picUrls, advances uploaded and calls uploadNext again, so each
 * upload starts only after the previous reply. When uploaded reaches the picture count, commit
 * sends the ratings, text, store and source ids and the comma-joined urls as action 1004. A
 * success reply closes the screen.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.MessageRecordPicAdapter;
import com.garmetor.huikebao.photoalbum.ImageItem;
import com.garmetor.huikebao.photoalbum.PublicWay;
import com.garmetor.huikebao.utils.SPUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评价一次消费：口味、环境、服务打分，文字和图片。图片逐张上传，全部上传后提交评价
 */
public class CommentActivity extends BaseActivity {

    private static final int CHOOSE_PICTURE = 1;
    private RatingBar rb_flavor, rb_environmental, rb_service;
    private EditText et_content;
    private GridView gridview;
    private TextView tv_add_pic;
    private Button btn_commit;
    private String store_id, source_id;
    /**
     * Picked images in selection order. imagePath holds the content URI as a string, not a file
     * path.
     */
    private ArrayList<ImageItem> pictures = new ArrayList<ImageItem>();
    private StringBuilder picUrls = new StringBuilder();//已上传图片的地址，逗号分隔
    /**
     * The first `uploaded` pictures are the ones whose urls are in picUrls. Both survive a failed
     * upload, so pressing commit again resumes at the first unsent picture.
     */
    private int uploaded;//已上传的张数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        store_id = getIntent().getStringExtra("store_id");
        source_id = getIntent().getStringExtra("source_id");
        setTitle();
        findId();
        setListener();
    }

    @Override
    protected void findId() {
        rb_flavor = (RatingBar) findViewById(R.id.rb_flavor);
        rb_environmental = (RatingBar) findViewById(R.id.rb_environmental);
        rb_service = (RatingBar) findViewById(R.id.rb_service);
        et_content = (EditText) findViewById(R.id.et_content);
        gridview = (GridView) findViewById(R.id.gridview);
        tv_add_pic = (TextView) findViewById(R.id.tv_add_pic);
        btn_commit = (Button) findViewById(R.id.btn_commit);
    }

    @Override
    protected void setListener() {
        tv_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs before the picker opens, so this button never grows the list past
                // PublicWay.num.
                if (pictures.size() >= PublicWay.num) {
                    showToast("最多选择" + PublicWay.num + "张图片");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, CHOOSE_PICTURE);
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rating of 0 counts as not rated. All three must be set before anything is
                // uploaded.
                if (rb_flavor.getRating() == 0 || rb_environmental.getRating() == 0 || rb_service.getRating() == 0) {
                    showToast("请为每一项打分");
                } else if (et_content.getText().toString().trim().equals("")) {
                    showToast("请输入评价内容");
                } else {
                    uploadNext();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no URI, is ignored.
        if (requestCode == CHOOSE_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            ImageItem item = new ImageItem();
            item.imagePath = data.getData().toString();
            pictures.add(item);
            // The adapter is rebuilt from the whole list each time; for example, after the third
            // pick it gets three URIs.
            String[] paths = new String[pictures.size()];
            for (int i = 0; i < pictures.size(); i++) {
                paths[i] = pictures.get(i).imagePath;
            }
            gridview.setAdapter(new MessageRecordPicAdapter(this, paths));
        }
    }

    @Override
    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(R.string.comment_write);
    }

    private Map<String, String> params(String action) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", action);
        map.put("user_id", SPUtil.getSPUser(this).getString(SPUtil.id, "1111"));
        map.put("company_id", "1");
        map.put("token", SPUtil.getSPUser(this).getString(SPUtil.token, "1111"));
        return map;
    }

    /**
     * 上传下一张还没上传的图片(Base64)；都上传了就提交评价
     */
    private void uploadNext() {
        // This also covers the case with no pictures: uploaded is 0, the count is 0, and the
        // review is committed at once with an empty pic_url.
        if (uploaded == pictures.size()) {
            commit();
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(Uri.parse(pictures.get(uploaded).imagePath));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads the whole image into memory in 8 KB chunks until read stops returning bytes.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            Map<String, String> map = params("1019");
            // NO_WRAP keeps the Base64 text on one line. The suffix is always jpg, whatever type
            // was picked.
            map.put("file", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            map.put("suffix", "jpg");
            getData(1019, map, mProgressDialog);
        } catch (IOException e) {
            // On a read failure nothing is sent and the chain stops. uploaded is unchanged, so the
            // next press retries the same picture.
            showToast("图片读取失败");
        }
    }

    private void commit() {
        Map<String, String> map = params("1004");
        map.put("store_id", store_id);
        map.put("source_id", source_id);
        // Ratings are cast to int, which drops any fraction; for example 3.5 is sent as 3.
        map.put("flavor", String.valueOf((int) rb_flavor.getRating()));
        map.put("environmental", String.valueOf((int) rb_environmental.getRating()));
        map.put("service", String.valueOf((int) rb_service.getRating()));
        map.put("content", et_content.getText().toString().trim());
        map.put("pic_url", picUrls.toString());
        getData(1004, map, mProgressDialog);
    }

    @Override
    public void handleMsg(Message msg) {
        try {
            if (msg.what == 101) {
                showToast((String) msg.obj);
                return;
            }
            JSONObject object = new JSONObject((String) msg.obj);
            int success = object.getInt("success");
            // success 2 opens the login screen. This screen stays open and the upload chain stops
            // there.
            if (success == 2) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else if (success != 1) {
                showToast(object.getString("msg"));
            } else if (msg.what == 1019) {
                // The first url is appended on its own and later ones after a comma, giving for
                // example "a" and then "a,b".
                picUrls.append(picUrls.length() > 0 ? "," : "").append(object.getJSONObject("data").getString("url"));
                // Counted only after a successful 1019 reply, so a failed upload is retried on the
                // next commit instead of being skipped.
                uploaded++;
                uploadNext();
            } else if (msg.what == 1004) {
                // 回到"我的评价"时列表重新载入，这次消费就在已点评里了
                showToast(object.getString("msg"));
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
        finish();
    }
}
