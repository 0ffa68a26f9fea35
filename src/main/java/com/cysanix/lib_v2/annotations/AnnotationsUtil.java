package com.cysanix.lib_v2.annotations;

import com.cysanix.lib_v2.data.DataManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Registers a screen that is a DataManager.RequestCallback for the request actions its
 * @DataManagerReg names (RegisterType.ALL: also the actions named on its superclasses), and
 * unregisters it again.
 */
public class AnnotationsUtil {

	public static void registerDataManager(Object target) {
		if (!(target instanceof DataManager.RequestCallback)) {
			return;
		}
		DataManagerReg reg = target.getClass().getAnnotation(DataManagerReg.class);
		if (reg == null) {
			return;
		}
		Set<String> actions = new LinkedHashSet<String>();
		addActions(actions, reg);
		if (reg.register() == DataManagerReg.RegisterType.ALL) {
			for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
				// An inherited annotation repeats actions the set already holds.
				DataManagerReg declared = c.getAnnotation(DataManagerReg.class);
				if (declared != null) {
					addActions(actions, declared);
				}
			}
		}
		if (!actions.isEmpty()) {
			DataManager.getInstance().registerRequestCallback((DataManager.RequestCallback) target,
					actions.toArray(new String[actions.size()]));
		}
	}

	public static void unregisterDataManager(Object target) {
		if (target instanceof DataManager.RequestCallback
				&& target.getClass().isAnnotationPresent(DataManagerReg.class)) {
			DataManager.getInstance().unregisterRequestCallback((DataManager.RequestCallback) target);
		}
	}

	// 空的action不注册
	private static void addActions(Set<String> actions, DataManagerReg reg) {
		for (String action : reg.actions()) {
			if (action != null && action.length() > 0) {
				actions.add(action);
			}
		}
	}
}
