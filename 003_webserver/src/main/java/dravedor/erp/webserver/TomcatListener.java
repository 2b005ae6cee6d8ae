/*
 * Boots the ERP web application when the servlet container initializes this context and stops the
 * ERP server when the context is destroyed. Initialization runs four steps in order: add framework
 * jars to the webapp class loader, configure log4j from the app's WEB-INF config, register
 * filters, servlets and a listener in code, and start ERPServer. Jar loading comes first, so
 * classes named only by string in the later steps can be resolved from those jars.
 */
package dravedor.erp.webserver;

import dravedor.erp.framework.core.ERPServer;
import dravedor.erp.framework.exception.ERPException;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.servlet.DispatcherType;
import javax.servlet.FilterRegistration;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletRegistration;
import javax.servlet.annotation.WebListener;

import org.apache.catalina.loader.WebappClassLoaderBase;
import org.apache.log4j.PropertyConfigurator;
import org.springframework.web.filter.CharacterEncodingFilter;

@WebListener
public class TomcatListener
        implements ServletContextListener {
    public void contextInitialized(ServletContextEvent event) {
        loadFrameworkJars(event.getServletContext());
        PropertyConfigurator.configure(new File(event.getServletContext().getRealPath("/"), "WEB-INF/config/log4j.properties").getAbsolutePath());
        registerFilterAndServlet(event.getServletContext());
        ERPServer.start(event.getServletContext());
    }

    public void contextDestroyed(ServletContextEvent event) {
        ERPServer.stop();
    }

    // Adds the jars under ../lib/framework to the webapp class loader.
    private synchronized void loadFrameworkJars(ServletContext context) {
        try {
            List<File> jars = new ArrayList<>();

            // The path is resolved against the webapp's real root, so a root of /srv/webapps/erp
            // yields /srv/webapps/erp/../lib/framework, which is /srv/webapps/lib/framework.
            File libFile = new File(context.getRealPath("/"), "../lib/framework");
            addJars(libFile, jars);

            // The cast requires that this listener was loaded by Tomcat's webapp class loader;
            // under any other loader it throws ClassCastException.
            WebappClassLoaderBase loader = (WebappClassLoaderBase) getClass().getClassLoader();
            for (File jar : jars) {
                loader.addRepository(jar.toURI().toURL().toString());
            }
        } catch (MalformedURLException e) {
            // The checked URL error is wrapped in the unchecked ERPException, so context
            // initialization fails instead of continuing without the jars.
            throw new ERPException("加载JAR失败:", e);
        }
    }

    /**
     * Walks the tree depth-first and collects regular files ending in .jar in any letter case, for
     * example LIB.JAR. A hidden directory is skipped together with everything under it.
     */
    private void addJars(File file, List<File> jars) {
        if (file == null || file.isHidden()) {
            return;
        }

        if (file.isFile()) {
            if (file.getName().toLowerCase().endsWith(".jar")) {
                jars.add(file);
            }
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File child : files) {
                addJars(child, jars);
            }
        }
    }

    private void registerFilterAndServlet(ServletContext servletContext) {
        FilterRegistration.Dynamic expiresFilter = servletContext.addFilter("ExpiresFilter", ExpiresFilter.class.getName());
        expiresFilter.setInitParameter("Expires", "-1");
        // Passing true places this mapping after any filter mappings declared in the deployment
        // descriptor.
        expiresFilter.addMappingForUrlPatterns(EnumSet.of(DispatcherType.REQUEST), true, "/resource/*", "/tmp/*");

        FilterRegistration.Dynamic g3HttpRequestFilter = servletContext.addFilter("G3HttpRequestFilter", "dravedor.erp.framework.core.G3HttpRequestFilter");
        // This filter runs on every direct request, not on forwards or includes.
        g3HttpRequestFilter.addMappingForUrlPatterns(EnumSet.of(DispatcherType.REQUEST), true, "/*");


        FilterRegistration.Dynamic webEncodingFilter = servletContext.addFilter("webEncodingFilter", CharacterEncodingFilter.class.getName());
        webEncodingFilter.setInitParameter("encoding", "UTF-8");
        // With forceEncoding set, Spring's filter applies UTF-8 even when the request already
        // declares an encoding.
        webEncodingFilter.setInitParameter("forceEncoding", "true");
        webEncodingFilter.addMappingForUrlPatterns(EnumSet.of(DispatcherType.REQUEST), true, "/web/*");


        ServletRegistration.Dynamic servlet = servletContext.addServlet("FileUpLoad", "dravedor.erp.framework.tools.io.FileUpLoad");
        servlet.addMapping("/FileUpLoad");

        servlet = servletContext.addServlet("TemporaryResourceServlet", "dravedor.erp.framework.core.TemporaryResourceServlet");
        servlet.addMapping("/tmp/*");

        servlet = servletContext.addServlet("ResourceServlet", "dravedor.erp.framework.core.ResourceServlet");
        servlet.addMapping("/resource/*");


        servlet = servletContext.addServlet("ServiceController", "dravedor.erp.framework.web.ServiceControllerServlet");
        servlet.addMapping("/ServiceController");

        // The statistics console accepts only requests from the local address and requires the
        // configured login; resetEnable allows its counters to be reset from the page.
        servlet = servletContext.addServlet("DruidStatViewServlet", "com.alibaba.druid.support.http.StatViewServlet");
        servlet.addMapping("/druid/*");
        servlet.setInitParameter("resetEnable", "true");
        servlet.setInitParameter("allow", "127.0.0.1");
        servlet.setInitParameter("loginUsername", "druid");
        servlet.setInitParameter("loginPassword", "PASSWORD_PLACEHOLDER");

        // The listener is registered by class name, so the class is loaded only at this point.
        servletContext.addListener("dravedor.erp.framework.core.G3HttpRequestListener");
    }
}
