/*
 * Builds a class loader over the library jars plus the test-case, extra, project and template
 * folders, so the compiled evaluator template and the submission it inspects resolve through one
 * loader. Each path becomes a URL by prefixing the file-protocol string.
 */
package evaluation.runner;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import app.core.AppPaths;
import misc.Misc;

public class EvaluatorClassLoader extends URLClassLoader {

    public EvaluatorClassLoader(ClassLoader parent) throws MalformedURLException {
        super(new URL[] { }, parent);

        String[] jars = new String[] {
                "assessment.jar",
                "javaparser.jar",
                "jsyntaxpane-1.0.0.jar",
                "tools.jar"
        };

        String libDir = AppPaths.getLib();

        for (String jar : jars) {
            addJar(libDir + jar);
        }

        addJar(AppPaths.getTestCases());
        addJar(AppPaths.getExtra());
        addJar(AppPaths.getProject());
        addJar(AppPaths.getTemplate());
    }

    private void addJar(String path) throws MalformedURLException {
        String url = Misc.getURLFileProtocol() + path;
        addURL(new URL(url));
    }

}
