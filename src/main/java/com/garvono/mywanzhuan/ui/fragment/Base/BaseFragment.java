/*
 * Base fragment that plays a click sound for every click, list item click and checked change, and
 * gives subclasses helpers to start activities and services and show toasts. The sound helper is
 * created in onStart, so the three listener callbacks need onStart to have run first.
 */
package com.garvono.mywanzhuan.ui.fragment.Base;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.helper.SoundEffectHelper;

public class BaseFragment extends Fragment implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener,CompoundButton.OnCheckedChangeListener
{
	private SoundEffectHelper clickSoundEffect;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		System.out.println("fragment is onCreate()");
		// Volume keys pressed while the host activity is in front change the music stream, not the
		// ringer.
		getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		System.out.println("fragment is onCreateView()");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart()
	{
		System.out.println("fragment is onStart()");
		// A new helper is built on every start, so a fragment restarted after onStop gets a new
		// one; the click callbacks use it with no null check.
		clickSoundEffect = new SoundEffectHelper(getActivity(), R.raw.click);
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		System.gc();
		System.out.println("fragment is onStop()");
	}
	
	/**
	 * This overload does not override a lifecycle method, so the framework never calls it and it
	 * runs only when code calls it directly; it also resets system sound effects through the
	 * helper, which exists only after onStart.
	 */
	public void onDestroy( boolean resetSound) {
		super.onDestroy();
		System.out.println("fragment is onDestroy()");
		clickSoundEffect.resetSystemSoundEffects(resetSound);
		System.gc();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("fragment is onDestroy()");
		System.gc();
	}
	protected void openActivity(Class<?> toActivity)
	{
		openActivity(toActivity, null);
	}

	/**
	 * A null bundle starts the activity with no extras.
	 */
	protected void openActivity(Class<?> toActivity, Bundle parameter)
	{
		Intent intent = new Intent(getActivity(), toActivity);
		if (parameter != null)
		{
			intent.putExtras(parameter);
		}
		startActivity(intent);
	}

	protected void showLongToast(String pMsg)
	{
		Toast.makeText(getActivity(), pMsg, Toast.LENGTH_LONG).show();
	}

	protected void showShortToast(String pMsg)
	{
		Toast.makeText(getActivity(), pMsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v)
	{
		clickSoundEffect.play(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		clickSoundEffect.play(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		clickSoundEffect.play(true);
	}
	protected <T> void openService(Class<T> cls) {
		openService(cls, null);		
	}

	/**
	 * Starts the service through the host activity, so getActivity must be non-null at the time of
	 * the call.
	 */
	protected <T> void openService(Class<T> cls, Bundle bundle) {
		Intent intent = new Intent(getActivity(),cls);
		if(bundle!=null){
			intent.putExtras(bundle);
		}
		getActivity().startService(intent);
		
	}
	
	protected <T> void stopService(Class<T> cls){
		getActivity().stopService(new Intent(getActivity(),cls));
	}
}
