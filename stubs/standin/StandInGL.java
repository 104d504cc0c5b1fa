// Stand-in for the device's OpenGL ES driver, which is not rebuilt here: a GL10 whose
// glGenTextures hands out texture names and whose other calls do nothing.
package standin;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public class StandInGL {

    private StandInGL() {}

    public static GL10 create() {
        final AtomicInteger lastName = new AtomicInteger();
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("glGenTextures")) {
                        // glGenTextures(int n, int[] textures, int offset)
                        int[] names = (int[]) args[1];
                        for (int i = 0; i < (Integer) args[0]; i++)
                            names[(Integer) args[2] + i] = lastName.incrementAndGet();
                    }
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class)
                        return false;
                    if (type == int.class)
                        return 0;
                    // glGetString gives null here, unlike a real driver's strings.
                    return null;
                });
    }
}
