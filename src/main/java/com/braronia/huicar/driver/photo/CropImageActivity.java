/*
 * Lets the user turn a picture in quarter turns and save its centered square as a JPEG, then
 * returns the saved file's absolute path. onCreate decodes the "path" extra at a reduced size near
 * the head-image size and closes at once if decoding fails. rotate replaces the shared bitmap
 * field that initView first shows, and save reads whatever bitmap the rotations left there. Cancel
 * finishes with RESULT_CANCELED, and a successful save finishes with RESULT_OK and a "path" extra.
 */
package com.braronia.huicar.driver.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.braronia.huicar.Constance;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.util.FileUtil;
import com.braronia.huicar.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 头像裁剪：显示"path"的图片，可左右旋转，保存时取居中正方形，返回保存文件的"path"
 */
public class CropImageActivity extends BaseActivity {

	private ImageView gl_modify_avatar_image;
	private View gl_modify_avatar_rotate_left;
	private View gl_modify_avatar_rotate_right;
	private View gl_modify_avatar_cancel;
	private View gl_modify_avatar_save;

	/**
	 * The current picture. Every rotation replaces it, so save always works on the latest turned
	 * version.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_modify_avatar);

		bitmap = ImageUtil.decodeBitmap(getIntent().getStringExtra("path"),
				Constance.UserHeadImageSize.WIDTH, Constance.UserHeadImageSize.HEIGHT);
		// The bitmap is null when the file is missing or can't be decoded. Finishing here, before
		// initView, means no view or listener is ever set up.
		if (bitmap == null) {
			Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		initView();
		initListener();
	}

	private void initView() {
		gl_modify_avatar_image = (ImageView) findViewById(R.id.gl_modify_avatar_image);
		gl_modify_avatar_rotate_left = findViewById(R.id.gl_modify_avatar_rotate_left);
		gl_modify_avatar_rotate_right = findViewById(R.id.gl_modify_avatar_rotate_right);
		gl_modify_avatar_cancel = findViewById(R.id.gl_modify_avatar_cancel);
		gl_modify_avatar_save = findViewById(R.id.gl_modify_avatar_save);
		gl_modify_avatar_image.setImageBitmap(bitmap);
	}

	private void initListener() {
		gl_modify_avatar_rotate_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rotate(-90);
			}
		});
		gl_modify_avatar_rotate_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rotate(90);
			}
		});
		gl_modify_avatar_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		gl_modify_avatar_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void rotate(int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Each call builds a new, filtered bitmap through the matrix. A quarter turn swaps width
		// and height, so a 300x200 picture becomes 200x300.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		gl_modify_avatar_image.setImageBitmap(bitmap);
	}

	/**
	 * 居中取正方形，不大于头像尺寸，存入头像目录
	 */
	private void save() {
		// For a 300x200 bitmap, side is 200 and the crop starts at x 50, y 0, cutting equal strips
		// from both long edges.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		// This only shrinks. A square no larger than WIDTH keeps its own size, and a larger one is
		// scaled to WIDTH by HEIGHT.
		if (side > Constance.UserHeadImageSize.WIDTH) {
			square = Bitmap.createScaledBitmap(square, Constance.UserHeadImageSize.WIDTH,
					Constance.UserHeadImageSize.HEIGHT, true);
		}
		// The name is fixed, so each save overwrites the previous crop.
		File file = new File(headPictureFile, "head_pic_crop.jpg");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		square.compress(Bitmap.CompressFormat.JPEG, 90, out);
		try {
			FileUtil.writeToFile(out.toByteArray(), file);
		} catch (IOException e) {
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
			// On a write failure the activity stays open so the user can try again.
			return;
		}
		Intent data = new Intent();
		data.putExtra("path", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}
}
