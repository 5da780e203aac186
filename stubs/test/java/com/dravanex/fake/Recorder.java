/*
 * Test helper: stands in for the app's listeners. It implements any listener interface and
 * records each call as "method arg arg..." (a device argument is recorded as its mac).
 */
package com.dravanex.fake;

import com.qn.device.out.QNBleDevice;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public final class Recorder implements InvocationHandler {

    public final List<String> calls = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T> T as(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? proxy == args[0]
                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Recorder";
        }
        StringBuilder call = new StringBuilder(method.getName());
        for (Object arg : args == null ? new Object[0] : args) {
            call.append(' ').append(arg instanceof QNBleDevice ? ((QNBleDevice) arg).getMac() : arg);
        }
        calls.add(call.toString());
        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
    }
}
