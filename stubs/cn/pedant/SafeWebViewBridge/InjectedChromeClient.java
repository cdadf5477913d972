package cn.pedant.SafeWebViewBridge;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for SafeWebViewBridge's InjectedChromeClient (not on Maven Central). As the library does, once a
 * page is past 25% loaded it injects a JS object named injectedName whose functions reach the public static
 * methods of injectedCls through prompt(); this stand-in carries the methods that take just the WebView.
 */
public class InjectedChromeClient extends WebChromeClient {

	private static final String PROMPT_PREFIX = "SafeWebViewBridge:";

	private final String injectedName;
	private final Map<String, Method> methods = new HashMap<String, Method>();
	private boolean isInjected;

	public InjectedChromeClient(String injectedName, Class injectedCls) {
		this.injectedName = injectedName;
		for (Method method : injectedCls.getDeclaredMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (method.getModifiers() == (Modifier.PUBLIC | Modifier.STATIC) && types.length == 1
					&& types[0] == WebView.class) {
				methods.put(method.getName(), method);
			}
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress <= 25) {
			isInjected = false;
		} else if (!isInjected) {
			StringBuilder js = new StringBuilder("javascript:window.").append(injectedName).append("={};");
			for (String name : methods.keySet()) {
				js.append(injectedName).append('.').append(name).append("=function(){return prompt('")
						.append(PROMPT_PREFIX).append(name).append("');};");
			}
			view.loadUrl(js.toString());
			isInjected = true;
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		Method method = message.startsWith(PROMPT_PREFIX) ? methods.get(message.substring(PROMPT_PREFIX.length()))
				: null;
		if (method == null) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		try {
			Object returned = method.invoke(null, view);
			result.confirm(returned == null ? "" : String.valueOf(returned));
		} catch (Exception e) {
			result.cancel();
		}
		return true;
	}
}
