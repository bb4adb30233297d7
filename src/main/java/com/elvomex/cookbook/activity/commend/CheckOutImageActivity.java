/*
 * Shows the JPEG bytes from the intent as a preview and, on confirm, writes those same bytes
 * unchanged to a new file, then returns the file's path to the caller.
 */
package com.elvomex.cookbook.activity.commend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发表前的图片预览：收到 JPEG 字节（extra "bitmap"），点确定后存成文件，
 * 以结果码 3 返回，extra "bitmap" 为文件路径。按返回键不保存、不返回结果。
 */
public class CheckOutImageActivity extends Activity {

	private ImageView image;
	private Button ok_btn;
	/**
	 * Kept from onCreate so the click handler writes exactly the bytes that were previewed, with
	 * no re-encoding of the decoded bitmap.
	 */
	private byte[] data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_out_layout);
		image = (ImageView) findViewById(R.id.id_clipImageLayout);
		ok_btn = (Button) findViewById(R.id.ok_btn);

		data = getIntent().getByteArrayExtra("bitmap");
		image.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));

		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 保存到朋友圈图片目录
				String path = CookBookAplication.getImgPath(3)
						+ CookBookAplication.getPhotoFileName();
				try {
					FileOutputStream fos = new FileOutputStream(path);
					fos.write(data);
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					// On a write failure the activity stays open with no result set, so the user
					// can press confirm again.
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("bitmap", path);
				setResult(3, intent);
				finish();
			}
		});
	}
}
