/*
 * Filter that reads the "Expires" init parameter once in init and sets it as the Expires header on
 * every response before passing the request on.
 */
package dravedor.erp.webserver;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * Sets the Expires header to the init parameter "Expires" ("-1": already expired, nothing is cached).
 */
public class ExpiresFilter implements Filter {
    private String expires;

    public void init(FilterConfig filterConfig) {
        expires = filterConfig.getInitParameter("Expires");
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        ((HttpServletResponse) response).setHeader("Expires", expires);
        chain.doFilter(request, response);
    }

    public void destroy() {
    }
}
