package com.garvono.mywanzhuan.ui.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;

import com.garvono.mywanzhuan.AppTestCase;
import com.garvono.mywanzhuan.db.DBManager;
import com.garvono.mywanzhuan.entity.UserInfo;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.net.params.user.LoginParams;
import com.garvono.mywanzhuan.stubserver.StubServer;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.GsonUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Issue 6 tests: a new user logged in as LoginActivity leaves one (token, phone, task count in the DB). */
public abstract class EarnCase extends AppTestCase {
	private static int n;
	protected StubServer.User user;
	protected UserInfo info;

	protected void login() throws Exception {
		String phone = "1660006" + String.format("%04d", ++n);
		user = server.addUser(phone, "pw" + n, "u" + n);
		LoginParams lp = new LoginParams();
		lp.setPhone(phone);
		lp.setPassword("pw" + n);
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/User/login").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("p=" + URLEncoder.encode(Des2.toDESParams(lp), "UTF-8")).getBytes());
		info = new GsonUtil().getData(new String(c.getInputStream().readAllBytes(), "UTF-8"), UserInfo.class);
		Constant.User.setToken(info.getToken());
		Constant.User.setPhone(phone);
		Constant.User.setTaskStart(false);
		setTask(info.getNewbie_task());
	}

	protected void setTask(int count) {
		ContentValues cv = new ContentValues();
		cv.put("token", Constant.User.getToken());
		cv.put("task", count);
		DBManager.getInstance(app).insertUser(cv);
	}

	/** MainActivity as LoginActivity opens it. */
	protected MainActivity main() {
		Intent i = new Intent(app, MainActivity.class).putExtra("userinfo", info);
		return Robolectric.buildActivity(MainActivity.class, i).setup().get();
	}

	/** The showing dialog that holds this view id, or null. */
	protected static Dialog shown(int id) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				return d;
			}
		}
		return null;
	}
}
