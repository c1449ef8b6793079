/*
 * Lets a logged-in user write and post a short status: either a new one with optional pictures, or
 * a forward of an existing Blog passed in the intent. Pictures come back through onActivityResult
 * from a multi-picker, the camera or the gallery. They collect in the static mPicList shown by a
 * GridView, and a camera or gallery pick is also mirrored into DataUtil. Submitting checks the
 * text, then starts an HDLload with a load code; doInBackgrounds builds the request for that code
 * and doInUIs handles the reply for the same code. A new post with pictures uploads them one at a
 * time, collecting the returned paths and names, and only after the last one sends the post that
 * references them; otherwise a single request carries the text and any DataUtil image.
 */
package com.talriza.activity.talk;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.friend.FollowListActivity;
import com.talriza.adapter.GridFaceAdapter;
import com.talriza.adapter.GridImageAdapter;
import com.talriza.bean.Blog;
import com.talriza.bean.PicBean;
import com.talriza.bean.StatusBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.DataUtil;
import com.talriza.utils.FaceUtil;
import com.talriza.utils.FileUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.SendMBlogCacheManager;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  发表说说（含转发说说）的页面
 */
public class TalkNewActivity extends HDLRootActivity {

    /** 拍照所存放的路径 */
    public static String  CAMERA_PATH = Environment.getExternalStorageDirectory()+ "temp.jpg";
    /**
     * Load codes handed to HDLload; each one selects a case in both doInBackgrounds and doInUIs,
     * and TRANS_CODE shares the SEND_CODE case in both.
     */
    private static final int  SEND_CODE = 1;
    private static final int TRANS_CODE = 2;
    /**
     * UPLOAD_IMAGE_CODE sends one picture per round; SEND_NEW_CODE posts the text plus the
     * collected picture references after the last upload.
     */
    private static final int UPLOAD_IMAGE_CODE = 3;
    private static final int SEND_NEW_CODE = 4;
    /** 拍照图片，相册选择一张图片请求码*/
    private final int IMAGE_CODE = 10;
    //请求码
    private int AT_CODE = 3;
    private EditText comment_et;
    private Button photo_btn, face_btn, pic_btn, at_btn;
    private RelativeLayout btn_submit;
    /**
     * userid is copied from the login state on submit and content is set by validateContent;
     * doInBackgrounds reads both later, so both must be set before any load starts.
     */
    private String userid, content;
    /**
     * picPath, picSize and picRes are filled by getPicFromUri and the camera branch and then
     * copied into DataUtil, which is what the send request reads.
     */
    private String picPath = null;       //图片所在位置的绝对路径
    private int picSize = 0;             //图片所占存储空间的大小
    private byte[] picRes = null;        //图片的二进制数据
    /**
     * Reused decode options; inSampleSize 2 is set before each decode, so a 4000x3000 photo
     * decodes to 2000x1500, a quarter of the pixels.
     */
    private BitmapFactory.Options opts = new BitmapFactory.Options();
    /**
     * Last decoded bitmap; it is recycled before being replaced, so this screen keeps only one
     * decoded image.
     */
    private Bitmap bitmap = null;
    private GridView faceGridView;
    /**
     * Set once in onCreate to 1 or 2 and sent unchanged as mblog_type.
     */
    private int isTranspond = 1;          //是否转发，默认是发表新的微博，1:非转发，2:转发
    private Blog blog;
    /** 图片路径 */
    public static List<String> mPicList;

    /**
     * Shows mPicList; the adapter is rebuilt each time pictures are added and notified when one is
     * removed.
     */
    private GridView gridView;
    private GridImageAdapter adapter;
    
    /**
     * imgpaths and imgnames get their lists here; their declarations below have no initializer, so
     * these assignments stand, while picUrl and pic_index still get their initializers before this
     * body runs.
     */
    public TalkNewActivity() {
        super();
        imgpaths = new ArrayList<String>();
        imgnames = new ArrayList<String>();
    }

    private String picUrl = "";
    /**
     * Position in mPicList of the picture being uploaded; it only moves forward, one step per
     * successful upload.
     */
    private int pic_index = 0;
    /**
     * Server path and name of each uploaded picture, in upload order, kept at matching positions
     * and joined with ';' for the final post.
     */
    private List<String> imgpaths;
    private List<String> imgnames;
    /** 本次拍照的图片路径 */
    private static String mCameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBottomBar();
        // 初始化按钮
        setLeftButtonBg(R.drawable.btn_talk_del);
        hideRightButton();
        Intent intent = this.getIntent();
        // The extra is a boolean, mapped to 2 when true and to 1 when false or absent.
        isTranspond = intent.getBooleanExtra("isTranspond", false) ? 2 : 1;

        setTitleText("说说");
        if (isTranspond == 2) {
            setTitleText("转发说说");
            // blog is only set for forwards; initView and the SEND_CODE request read it only when
            // isTranspond is 2.
            blog = (Blog) intent.getSerializableExtra("blog");
        }
        // initView must run after blog is read, since it puts the forwarded text into the box.
        initView();
        // initData resets mPicList; being static, it would otherwise still hold paths picked in an
        // earlier instance.
        initData();
        MyMobclickAgent.onPageStart(getClass().getSimpleName());
        MyMobclickAgent.onResume(this);
    }

    private void initData() {
        mPicList = new ArrayList<String>();
        File dir_camera = new File(CAMERA_PATH);
        // Creates CAMERA_PATH as a directory when nothing exists there; the mkdir result is only
        // logged, and camera shots use their own file from tockenPicFromCamera.
        if (!dir_camera.exists() && !dir_camera.isDirectory()) { // 判断文件是否存在
            boolean mkdir = dir_camera.mkdir(); // 创建文件
            Log.e("cxm", "mkdir=" + mkdir);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyMobclickAgent.onPageEnd(getClass().getSimpleName());
        MyMobclickAgent.onPause(this);
    }

    /**
     *  初始化界面控件，加载转发微博时的内容到输入框内
     */
    private void initView() {
        comment_et = (EditText) this.findViewById(R.id.editText_comment);
        photo_btn = (Button) this.findViewById(R.id.button_photo);
        pic_btn = (Button) this.findViewById(R.id.button_pic);

        gridView = (GridView) this.findViewById(R.id.gv_img);
        // Tapping a thumbnail removes that picture from the list.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // remove returns the removed path; if it is the one mirrored in DataUtil by a
                // camera or gallery pick, clearImage drops it so the SEND_CODE request no longer
                // attaches it.
                if (mPicList.remove(arg2).equals(DataUtil.getPicPath())) {
                    clearImage();
                }
                adapter.notifyDataSetChanged();
            }
        });

        // 提交按钮
        btn_submit = (RelativeLayout) this.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        if (isTranspond == 2) {
            // A forward starts the text with "//" plus the original content, e.g. "//hello"; a
            // null original gives just "//".
            String forwareContent = "//";
            forwareContent = forwareContent + (blog.getMblogcontent() != null ? blog.getMblogcontent() : "");
            comment_et.setText(forwareContent);

            // Picture buttons are hidden for forwards because a forward always goes through
            // SEND_CODE and never uploads mPicList.
            photo_btn.setVisibility(View.GONE);
            pic_btn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        //输入法隐藏
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden for every click, before the base class and the switch handle it.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        
        super.onClick(v);
        switch (v.getId()) {

            case R.id.btn_submit:
                if (PublicDataTool.hasLogin) {
                    // userid is refreshed from the login state on each submit, as doInBackgrounds
                    // sends it as from_uid.
                    userid = PublicDataTool.userForm.getUserid();
                    sendMessage();
                } else {
                    showToast("请登录后操作！");
                }
                break;
            case R.id.button_face:
                faceDialog();
                break;
            case R.id.button_photo: // 点击按钮就启动摄像头，然后点击拍摄就自动回到该应用的界面，所以不用担心该应用没有关闭的问题。
                // 启动系统相机，拍照。注意使用onActivityResult(int
                // requestCode,int resultCode,Intent intent)方法得到拍照的图片数据
                tockenPicFromCamera();
                break;
            case R.id.button_pic:
                // Request code 100; the picker returns "pic_paths", which onActivityResult appends
                // to mPicList.
                Intent intent = new Intent(this, TalkGridImageActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.button_at:
                // Opens the follow list in @ mode; the chosen username comes back under AT_CODE
                // and is appended to the text.
                Intent intent2 = new Intent(this, FollowListActivity.class);
                intent2.putExtra("uid", PublicDataTool.userForm.getUserid());
                intent2.putExtra("isat", true);
                startActivityForResult(intent2,AT_CODE);
                break;
            case R.id.imageView_img:
                // The preview only opens when a camera or gallery pick cached a bitmap; coming
                // back from it with RESULT_OK skips all other result handling.
                if (SendMBlogCacheManager.getBitmapCache() != null) {
                    Intent intent1 = new Intent(this, TalkImageActivity.class);
                    startActivityForResult(intent1, IMAGE_CODE);
                }
                break;
            default:
                break;
        }
    }

    private void sendMessage() {
        // validateContent also stores the trimmed text in content, which the background request
        // reads.
        String msg = validateContent(); // 取得用户输入的评论内容
        if ("0".equals(msg)) {
            // A new post with any pictures starts the upload chain at UPLOAD_IMAGE_CODE; a new
            // post without them, or a forward, goes straight to SEND_CODE.
            if (isTranspond == 1) {
                if (mPicList != null && mPicList.size() > 0) {
                    HDLload.getInstance(this).load(this, true, UPLOAD_IMAGE_CODE); // 加载状态
                } else {
                    HDLload.getInstance(this).load(this, true, SEND_CODE); // 加载状态
                }
            } else if (isTranspond == 2) {
                HDLload.getInstance(this).load(this, true, SEND_CODE); // 加载状态
            }
        } else {
            showToast(msg);
        }
    }
    
    /**
     * Returns "0" when the post may go ahead, otherwise the message to show; text of only spaces
     * counts as empty, so it passes only when mPicList has at least one entry.
     */
    private String validateContent() {
        content = comment_et.getText().toString().trim();
        String msg = "0";
        if (TextUtils.isEmpty(content) && (mPicList == null || mPicList.size() <= 0)) {
            msg = "评论或说说内容不能为空";
        }
        return msg;
    }

    @Override
    public void doInUIs(Object object, int loadCode) {
        super.doInUIs(object, loadCode);
        // Exceptions from any case are kept here and printed once after the switch, so a failed
        // parse shows no toast.
        Exception e = null;
        // A null result, for example when the background step threw or had no picture path to
        // upload, shows the failure toast whatever the load code.
        if (object == null) {
            showToast("发表失败");
        } else {
            switch (loadCode) {
                case SEND_CODE:
                case TRANS_CODE:
                    try {
                        InputStream inputStream = (InputStream) object;
                        StatusBean sb = (StatusBean) XmlParse.getXmlObject(inputStream, StatusBean.class);
                        // Success needs a parsed StatusBean whose returnmsg is exactly "success";
                        // any other message is shown as is, and only success sets RESULT_OK and
                        // closes the screen.
                        if (sb == null || sb.getReturnmsg() == null) {
                            showToast("发表失败");
                        } else {
                            if (sb != null && !sb.getReturnmsg().equals("success")) {
                                showToast(sb.getReturnmsg());
                            } else {
                                showToast("发表成功");
                                setResult(RESULT_OK);
                                this.finish();
                            }
                        }
                    } catch (Exception ex) {
                        e = ex;
                        
                    }
                    break;
                case UPLOAD_IMAGE_CODE:
                    try {
                        String resultString = null;
                        // The upload reply may arrive as a String or as an InputStream, so both
                        // are turned into one string before parsing.
                        if (object instanceof String) {
                            resultString = (String)object;
                        } else {
                            try {
                                resultString = PellevelTools.inputStreamToString((InputStream)object);
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                            }
                        }
                        PicBean picBean = (PicBean) XmlParse.XmlParseToBean(resultString, PicBean.class);
                        // Return code "0" means the picture was stored; its server path and name
                        // are recorded at the same position of imgpaths and imgnames.
                        if (picBean != null && "0".equals(picBean.getReponseresult().getReturncode())) {
                            imgpaths.add(picBean.getValue1());
                            imgnames.add(picBean.getValue2());

                            // Trace for three pictures: successes at index 0 and 1 each advance
                            // and upload again, and when index 2 succeeds it equals size - 1, so
                            // the post itself is sent; this break leaves the switch.
                            if (pic_index == mPicList.size() - 1) {// 如果下标与图片集合长度一致,执行图片上传完毕任务
                                HDLload.getInstance(this).load(this, true, SEND_NEW_CODE);
                                break;
                            }
                            
                            if (pic_index != mPicList.size() - 1) { // 下标不等于集合长度，上传下一张
                                pic_index++;
                            }
                            HDLload.getInstance(this).load(this, true, UPLOAD_IMAGE_CODE);
                        } else {
                            // A failed upload stops the chain; pictures already uploaded stay in
                            // imgpaths and imgnames.
                            showToast("上传失败");
                        }
                    } catch (Exception ex) {
                        e = ex;
                    }
                    break;
                // Same reply handling as SEND_CODE, here for the post that references the uploaded
                // pictures.
                case SEND_NEW_CODE:
                    try {
                        InputStream inputStream = (InputStream) object;
                        StatusBean sBean = (StatusBean) XmlParse.getXmlObject(inputStream, StatusBean.class);
                        if (sBean == null || sBean.getReturnmsg() == null) {
                            showToast("发表失败");
                        } else {
                            if (sBean != null && !sBean.getReturnmsg().equals("success")) {
                                showToast(sBean.getReturnmsg());
                            } else {
                                showToast("发表成功");
                                setResult(RESULT_OK);
                                this.finish();
                            }
                        }
                    } catch (Exception ex) {
                        e = ex;
                    }
                    break;
                default:
                    break;
            }
        }
        if (e != null) {
            e.printStackTrace();
        }
    }

    @Override
    public Object doInBackgrounds(int loadCode) {
        Exception e = null;
        // Collects the request parameters for whichever request this load code builds.
        Map<String, String> head = new HashMap<String, String>();
        InputStream is = null;
        String url = null;
        switch (loadCode) {
            case SEND_CODE:
            case TRANS_CODE:
                try {
                    url = Constant.SENDMBLOG3;
                    
                    // mblog_type is "1" for a new post and "2" for a forward, and only a forward
                    // also sends the original post id.
                    head.put("mblog_type", isTranspond + "");
                    if (isTranspond == 2) {
                        head.put("first_mblog_id", blog.getMblogid());
                    }
                    // squareId is the static field declared at the end of this class; it starts at
                    // 0.
                    head.put("squareId", squareId + "");

                    head.put("from_uid", userid);
                    
                    if (TextUtils.isEmpty(content)) {
                        head.put("mblogcontent", "");
                    } else {
                        // Text is sent as Base64 of its bytes in the platform default charset,
                        // with no line breaks; for example "hi" becomes "aGk=". Empty text is sent
                        // as an empty string.
                        byte[] bytes = content.getBytes();
                        head.put("mblogcontent", Base64.encodeToString(bytes, Base64.NO_WRAP));
                    }
                    
                    head.put("phone_type", Build.MODEL);
                    // getPosition supplies "longitude,latitude" from saved preferences.
                    head.put("post_position", getPosition());

                    // Only the single picture mirrored in DataUtil is sent here, as the request
                    // body; mPicList is not read in this case.
                    if (DataUtil.getPicPath() != null && !"".equals(DataUtil.getPicPath())) {
                        // 有图片的请求
                        is = URLConnection.getInputStreamWithHead2(this, url, head, FileUtil.getFileBytes(DataUtil.getPicPath()));
                    } else {
                        // 无图片的请求
                        is = URLConnection.getInputStreamWithHead(this, url, head, "");
                    }
                } catch (Exception ex) {
                    e = ex;
                }
                break;

            case UPLOAD_IMAGE_CODE:
                try {
                    // picUrl is the local path at the current pic_index; its file bytes become the
                    // upload body.
                    picUrl = mPicList.get(pic_index);
                    
                    url = Constant.ADDRESS + "blogUploadPic";

                    // An empty path leaves is null, which doInUIs reports as a failure.
                    if (!TextUtils.isEmpty(picUrl)) {
                        // 有图片的请求
                        is = URLConnection.getInputStreamPic(this, url, FileUtil.getFileBytes(picUrl));
                    }
                    
                } catch (Exception ex) {
                    e = ex;
                }
                break;

            case SEND_NEW_CODE:
                try {
                    url = Constant.ADDRESS + "sendPicsMblog";
                    head.put("mblog_type", isTranspond + "");
                    head.put("squareId", squareId + "");
                    head.put("from_uid", userid);
                    if (TextUtils.isEmpty(content)) {
                        head.put("mblogcontent", "");
                    } else {
                        byte[] bytes = content.getBytes();
                        head.put("mblogcontent", Base64.encodeToString(bytes, Base64.NO_WRAP));
                    }

                    head.put("phone_type", Build.MODEL);
                    head.put("post_position", getPosition());
                    // version "3" is sent only with this request.
                    head.put("version", "3");

                    // Defaults, so both keys are present even when no picture reference was
                    // collected.
                    head.put("imgpaths", "");
                    head.put("imgnames", "");

                    // Joins each list with ';' and strips the last separator, e.g. paths ["a","b"]
                    // give "a;b".
                    if (imgpaths.size() > 0 && imgnames.size() > 0) {
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < imgpaths.size(); i++) {
                            sb.append(imgpaths.get(i)).append(";");
                        }
                        if (sb.length() > 0) {
                            sb.delete(sb.length() - 1, sb.length());
                        }
                        StringBuffer sb2 = new StringBuffer();
                        for (int i = 0; i < imgnames.size(); i++) {
                            sb2.append(imgnames.get(i)).append(";");
                        }
                        if (sb2.length() > 0) {
                            sb2.delete(sb2.length() - 1, sb2.length());
                        }

                        head.put("imgpaths", sb.toString());
                        head.put("imgnames", sb2.toString());
                    }

                    is = URLConnection.getInputStreamWithHead(this, url, head, "");

                } catch (Exception ex) {
                    e = ex;
                }
                break;

            default:
                break;
        }
        if (e != null) {
            e.printStackTrace();
        }
        // Null when the case threw or did not set is; doInUIs treats that as failure.
        return is;
    }

    private String getPosition() { // 从SharedPreferences读取保存的经纬度
        StringBuilder postposition = new StringBuilder();
        String lng = sp.getString("Longitude", "");
        String lat = sp.getString("Latitude", "");
        // Missing values give empty parts, so with no saved location the result is just ",".
        postposition.append(lng).append(",");
        postposition.append(lat);
        return postposition.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The @ result is handled first; with RESULT_OK it then also reaches the switch below,
        // where request code 3 hits default after the friends name is cleared.
        if (requestCode == AT_CODE && resultCode == RESULT_OK) {
            String username = intent.getStringExtra("username");
            comment_et.setText(comment_et.getText()+"@"+username);
        }

        // 从图片预览页返回时不进行后续操作
        if (requestCode == IMAGE_CODE && resultCode == RESULT_OK) {
            // This return also skips the DataUtil.setFriendsName reset below.
            return;
        }

        if (RESULT_OK == resultCode) {
            // Every other OK result clears the stored friends name before its own handling.
            DataUtil.setFriendsName("");
            switch (requestCode) {
                case 100: {
                    Bundle bundle = intent.getExtras();
                    // Picked paths are appended to earlier ones, and a new adapter is built over
                    // the same list.
                    ArrayList<String> pic_filse = bundle.getStringArrayList("pic_paths");
                    if (!pic_filse.isEmpty()) {
                        mPicList.addAll(pic_filse);
                        adapter = new GridImageAdapter(this, mPicList, true);
                        gridView.setAdapter(adapter);
                    }
                }
                    break;
                /**
                 * 当点击了拍照，用户此时已经在拍照界面，照片生成，并且点击了“use this”（取代"save
                 * it"按钮）按钮，自动回到该应用的相应的界面， 这个时候弹出的对话框也是点击了use this按钮后，才活的值.
                 */
                case 1001: {
                    // The previous bitmap is recycled before the decode that replaces it.
                    opts.inSampleSize = 2;
                    if (bitmap != null) {
                        bitmap.recycle();
                    }

                    // This path has to match the EXTRA_OUTPUT file given to the camera in
                    // tockenPicFromCamera, a new file under the external storage root per shot.
                    bitmap = BitmapFactory.decodeFile(mCameraPath, opts);
                    // Cached so the preview opened from imageView_img can show it.
                    SendMBlogCacheManager.setBitmapCache(bitmap);

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Compressed to JPEG quality 80; these bytes and their count go to DataUtil as
                    // the image data, while the path points at the full camera file.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                    picRes = byteArrayOutputStream.toByteArray();
                    picSize = byteArrayOutputStream.size();
                    DataUtil.setPicRes(picRes);
                    DataUtil.setPicSize(picSize);
                    // Setting the path makes a SEND_CODE request attach this photo, but the same
                    // path also enters mPicList, so a new post takes the upload chain instead.
                    DataUtil.setPicPath(mCameraPath);
                    ArrayList<String> camepaths = new ArrayList<String>();
                    camepaths.add(mCameraPath);
                    if (!camepaths.isEmpty()) {
                        mPicList.addAll(camepaths);
                        adapter = new GridImageAdapter(this, mPicList, true);
                        gridView.setAdapter(adapter);
                    }

                }
                    break;
                case 1002:
                    // The previous selection is cleared first, so a failed lookup leaves DataUtil
                    // with no picture.
                    clearImage();
                    try {
                        Uri selectedImageUri = intent.getData();
                        // getPicFromUri fills path, size and bytes; the bitmap is decoded
                        // separately from the content stream.
                        getPicFromUri(selectedImageUri);
                        if (selectedImageUri != null) {
                            try {
                                opts.inSampleSize = 2;
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImageUri), null, opts);
                            } catch (Exception e) {
                                Log.i("[SendMBlogActivity------>onActivityResult(requestCode,resultCode,intent)]:", "File Not Found Exception", e);
                            }
                        }
                        SendMBlogCacheManager.setBitmapCache(bitmap);
                        showSendMBlogImage();
                    } catch (Exception e) {
                        Log.i("TAG", "Exception", e);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showSendMBlogImage() {
    }

    /**
     * 从图库中选择照片返回的intent,根据返回的Uri获取图片路径
     *
     * @param uri
     */
    private void getPicFromUri(Uri uri) {
        try {
            String[] filePathColumn =
                new String[] {MediaStore.Images.Media.DATA};
            // Looks up the file path column for the picked content uri.
            Cursor cursor = managedQuery(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                int column_index = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                picPath = cursor.getString(column_index);
            } else {
                picPath = Uri.decode(uri.toString());
                picPath = picPath.replace("file://", "");
            }
            File file = new File(picPath);
            // Size is the file length cast to int; path, bytes and size are then mirrored into
            // DataUtil.
            picSize = (int) file.length();
            picRes = FileUtil.getFileBytes(picPath);
            DataUtil.setPicPath(picPath);
            DataUtil.setPicRes(picRes);
            DataUtil.setPicSize(picSize);
        } catch (Exception e) {
            Log.i("TAG", "Image Exception", e);
        }
    }

    /**
     * 清除选择的图片相关信息
     */
    private void clearImage() {
        // Resets the DataUtil image to null bytes, zero size and an empty path, which the
        // SEND_CODE check treats as no picture.
        DataUtil.setPicRes(null);
        DataUtil.setPicSize(0);
        DataUtil.setPicPath("");
    }

    /**
     * 点击摄像头的时候，打开系统提供的相机，调出拍照界面，进行拍照。
     */
    private void tockenPicFromCamera() {
        try {
            // Refuses another shot when the picker's static addedPath already holds limit_count
            // paths or more.
            if(TalkGridImageActivity.addedPath!=null && TalkGridImageActivity.addedPath.size()>0){
                if(TalkGridImageActivity.addedPath.size() >= TalkGridImageActivity.limit_count){
                    Toast.makeText(this,"最多选9张，请取消后再点击拍照",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // 启动拍照,并保存到临时文件
            Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Each shot gets its own file named from the current time; mCameraPath is static, so
            // it is shared by all instances and outlives this one while the process lives.
            mCameraPath = new File(Environment.getExternalStorageDirectory(), "temp_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
            // The camera writes the full image to this file, which the 1001 branch then reads.
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPath)));
            startActivityForResult(mIntent, 1001);
        } catch (ActivityNotFoundException e) {
            Log.i("[SendMBlogActivity------>tockenPicFromCamera()]:", "Activity Not Found Exception", e);
        }
    }

    /**
     * 调用系统提供的相册获取图片
     */
    private void getPicFromLocal() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setAction(Intent.ACTION_GET_CONTENT);

        // 调用系统图库
        Intent intent2 =
            new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // The pick comes back as request code 1002 in onActivityResult.
        startActivityForResult(intent2, 1002);

    }

    /** 初始化表情的GRIDVIEW */
    private void faceDialog() {
        if (faceGridView != null) {
            faceGridView = null;
        }
        // 获取grid视图
        faceGridView =
            (GridView) getLayoutInflater().inflate(R.layout.comment_face_view, null);

        // A fresh grid and adapter are made on every call, so each dialog has its own view.
        GridFaceAdapter gfa = new GridFaceAdapter(this);

        faceGridView.setAdapter(gfa);

        AlertTools.showAlert(this, "请选择表情", faceGridView, "确定", "取消", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // A tap inserts the face string for that grid position at the start of the current
        // selection.
        faceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                int start = comment_et.getSelectionStart();
                Editable editable = comment_et.getText();
                editable.insert(start, FaceUtil.faceStrings[postion]);
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared DataUtil path so a later send does not attach this screen's picture.
        DataUtil.setPicPath("");
    }

    // 广场说说
    public static int squareId = 0;
    /**
     * Values for squareId; SquareIdForSquare and SquareIdForFriend share the value 0.
     */
    public static final int SquareIdForSquare = 0;
    public static final int SquareIdForFriend = 0;
    public static final int SquareIdForFootball = 8;
    public static final int SquareIdForToGo = 1;
    public static final int SquareIdForCondiment = 2;
}
