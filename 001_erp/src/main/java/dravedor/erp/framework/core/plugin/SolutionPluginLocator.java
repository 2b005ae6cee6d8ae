package dravedor.erp.framework.core.plugin;

import java.io.File;
import java.util.Collection;

/**
 * 方案插件定位器
 * <p>负责确定方案插件及其子目录的位置详细信息如下：</p>
 * <p> plg 方案插件根目录 </p>
 * <pre>
 * └─<SolutionName>					解决方案目录
 *   └─<SolutionPluginName>			插件目录
 *     ├─model						插件的模型根目录
 *     │  ├─got						插件的图形开发件目录
 *     │  └─resource				插件的资源目录
 *     └─binary						插件的二进制文件目录
 *        ├─classes                   插件的源码编译输出目录
 *        └─lib                       插件的依赖JAR包目录
 * </pre>
 *
 */
public interface SolutionPluginLocator {
	
	/**
	 * 返回方案插件目录
	 * @return 方案插件根目录
	 */
	File getSolutionPluginsRoot();

	/**
	 * 返回指定解决方案下的方案插件目录文件集合
	 * @param solutionName 解决方案名称
	 * @return 方案插件目录文件集合
	 */
	Collection<File> getSolutionPluginFiles(String solutionName);
    /**
     * 返回方案插件模型目录
     * @param solutionName 解决方案名称
     * @param solutionPluginName 方案插件名称
     * @return 方案插件模型目录
     */
    File getSolutionPluginModelDir(String solutionName, String solutionPluginName);
    
    /**
     * 返回方案插件二进制目录
     * @param solutionName 解决方案名称
     * @param solutionPluginName 方案插件名称
     * @return 方案插件二进制目录
     */
    File getSolutionPluginBinaryDir(String solutionName, String solutionPluginName);
    
    /**
     * 返回方案插件图形开发件目录
     * @param solutionName 解决方案名称
     * @param solutionPluginName 方案插件名称
     * @return 方案插件图形开发件目录
     */
    File getSolutionPluginGOTDir(String solutionName, String solutionPluginName);
    
    /**
     * 返回方案插件资源目录
     * @param solutionName 解决方案名称
     * @param solutionPluginName 方案插件名称
     * @return 方案插件资源目录
     */
    File getSolutionPluginResourceDir(String solutionName, String solutionPluginName);
    
    /**
     * 返回方案插件源码根目录
     * @param solutionName 解决方案名称
     * @param solutionPluginName 方案插件名称
     * @return 方案插件源码根目录
     */
    File getSolutionPluginSourceRootDir(String solutionName, String solutionPluginName);
    
    /**
     * 返回方案插件源码目录
     * @param solutionName 解决方案名称
     * @param solutionPluginName 方案插件名称
     * @return 方案插件源码目录
     */
    File getSolutionPluginSourceDir(String solutionName, String solutionPluginName);
    
    /**
     * 返回方案插件客户端源码根目录
     * <p>如：$DRAVEDOR_DIR/Project/Client/LayerProject/src/plg_xx</p>
     * @param solutionName 解决方案名称
     * @param solutionPluginName 方案插件名称
     * @return 方案插件客户端源码根目录
     */
    File getSolutionPluginClientSourceRootDir(String solutionName, String solutionPluginName);
    
    /**
     * 返回方案插件客户端源码目录
     * <p>如：$DRAVEDOR_DIR/Project/Client/LayerProject/src/plg_xxx/xxx/layers/plg</p>
     * @param solutionName 解决方案名称
     * @param solutionPluginName 方案插件名称
     * @return 方案插件客户端源码目录
     */
    File getSolutionPluginClientSourceDir(String solutionName, String solutionPluginName);
    
    /**
     * 返回方案插件库目录
     * @param solutionName 解决方案名称
     * @param solutionPluginName 方案插件名称
     * @return 方案插件库目录
     */
    File getSolutionPluginLibDir(String solutionName, String solutionPluginName);
    
    /**
     * 返回方案插件编译输出目录
     * @param solutionName 解决方案名称
     * @param solutionPluginName 方案插件名称
     * @return 方案插件编译输出目录
     */
    File getSolutionPluginClassesDir(String solutionName, String solutionPluginName);
}
