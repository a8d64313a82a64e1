package com.elrovik.weibofetch.preference;

import com.opcoach.e4.preferences.ScopedPreferenceStore;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;

//初始化首选项的默认值，在这个类中初始化数据
public class DefaultValuesInitializer extends AbstractPreferenceInitializer {

	//在这里初始化默认的首选项
	@Override
	public void initializeDefaultPreferences() {
			        //定位的首选项是com.elrovik.weibofetch.preferences.sample
			        IPreferenceStore store = new ScopedPreferenceStore(InstanceScope.INSTANCE,"com.elrovik.weibofetch.preferences.sample");
			        //初始化导出文件夹属性
			        store.setDefault("Export File Folder", "C:/");
			    }

}
