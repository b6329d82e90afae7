package com.zenlador.agora;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Does the host's part for the tests and the example: one page (WXSDKInstance) on which the
 * components that dcloud_uniplugins.json registers are created by their tag, and which keeps the
 * events and callback answers that the page receives.
 */
class Host {

    record Event(String ref, String type, Map<String, Object> detail) {
    }

    final WXSDKInstance instance = new WXSDKInstance(RuntimeEnvironment.getApplication());
    final List<Event> events = new ArrayList<>();
    final List<Object> answers = new ArrayList<>();

    Host() {
        // Only the detail entry of params is kept; any other keys are dropped.
        instance.setEventListener((ref, type, params) -> events.add(new Event(ref, type, (Map<String, Object>) params.get("detail"))));
    }

    /** Creates the component that the registry names for the tag, and its host view, as the runtime does for a page's tag. */
    @SuppressWarnings("unchecked")
    <T extends WXComponent<?>> T create(String tag, String ref) throws Exception {
        // The tag-to-class mapping comes from the app's assets, so a tag or class renamed there
        // breaks these tests as well.
        try (InputStream in = instance.getContext().getAssets().open("dcloud_uniplugins.json")) {
            JSONObject registry = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Groups and plugins are searched in file order; the first plugin with the tag's name
            // wins.
            for (Object plugins : registry.getJSONArray("nativePlugins")) {
                for (Object plugin : ((JSONObject) plugins).getJSONArray("plugins")) {
                    if (tag.equals(((JSONObject) plugin).getString("name"))) {
                        // The class needs the three-argument component constructor; the parent is
                        // always null here.
                        T component = (T) Class.forName(((JSONObject) plugin).getString("class"))
                                .getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                                .newInstance(instance, null, new BasicComponentData(ref));
                        // The host view is made before returning, so getHostView is never null for
                        // a returned component.
                        component.createView();
                        return component;
                    }
                }
            }
        }
        // Reached only when no plugin in any group has this name.
        throw new IllegalArgumentException("no component registered as " + tag);
    }

    JSCallback callback() {
        // Every answer is appended; the list is never cleared, so answer() reads the newest.
        return answers::add;
    }

    /** Runs what the components posted to the main looper, as the host's main thread would. */
    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last callback answer, once posted work has run. */
    @SuppressWarnings("unchecked")
    Map<String, Object> answer() {
        // Idling first counts answers still posted to the main looper; without it, an earlier
        // call's answer would be read.
        idle();
        return answers.isEmpty() ? null : (Map<String, Object>) answers.get(answers.size() - 1);
    }

    /** The detail of the last event of this type that the component with this ref fired, or null. */
    Map<String, Object> detail(String ref, String type) {
        idle();
        // Searches backwards, so the most recent matching event wins.
        for (int i = events.size() - 1; i >= 0; i--) {
            Event event = events.get(i);
            if (event.ref().equals(ref) && event.type().equals(type)) {
                return event.detail();
            }
        }
        return null;
    }
}
