package com.valreren.app.support;

import com.valreren.app.activity.SurveyDetail2Activity;
import com.valreren.app.application.MainThreadBus;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.SurveyManager;
import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric keeps one class loader for all tests, so the app's process-wide statics (the
 * ValrerenContext singleton and its managers, the bus, Firebase's apps) are put back as a new
 * process has them. Tests run with a lazily created application, so this runs before it starts.
 */
public final class AppState {

    private AppState() {
    }

    public static void reset() throws IllegalAccessException {
        for (Field field : ValrerenContext.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                continue;
            }
            field.setAccessible(true);
            if (field.getType() == Boolean.class) {
                field.set(null, false);
            } else if (field.getType() == HashMap.class && field.getName().equals("checkForUpdateEvents")) {
                field.set(null, new HashMap<String, Long>());
            } else {
                field.set(null, null);
            }
        }
        clearStaticMap(SurveyManager.class, "responses");
        clearStaticMap(SurveyDetail2Activity.class, "saveActions");
        ValrerenApplication.bus = new MainThreadBus();
        FirebaseApp.clearInstancesForTest();
    }

    private static void clearStaticMap(Class<?> owner, String name) throws IllegalAccessException {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }
}
