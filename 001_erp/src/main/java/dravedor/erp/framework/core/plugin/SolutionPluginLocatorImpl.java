/*
 * Maps solution and plugin names to File locations: runtime content under <layers
 * root>/plg/<solution>/<plugin>, and source trees under the Dravedor directory's Project folders.
 * Each path is built fresh on every call from ObjectContainer lookups, and nothing is cached or
 * created on disk. Only getSolutionPluginFiles reads the disk; it keeps the entries that
 * SolutionPluginResolver accepts as plugin files or plugin directories. Derived paths chain: model
 * holds got and resource, binary holds lib and classes.
 */
package dravedor.erp.framework.core.plugin;

import dravedor.erp.framework.core.DravedorEnvironment;
import dravedor.erp.framework.core.LayerLocator;
import dravedor.erp.framework.core.ObjectContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 方案插件位置辅助类
 *
 */
public class SolutionPluginLocatorImpl implements SolutionPluginLocator {

    @Override
    public File getSolutionPluginsRoot() {
        return new File(ObjectContainer.getInstance(LayerLocator.class).getLayersRoot(), "plg");
    }

    @Override
    public Collection<File> getSolutionPluginFiles(String solutionName) {
        File solutionPluginRootDir = new File(getSolutionPluginsRoot(), solutionName);
        // A missing solution directory, or a plain file with that name, yields
        // Collections.EMPTY_LIST, which is immutable, so callers must not add to the result.
        if (!solutionPluginRootDir.exists() || !solutionPluginRootDir.isDirectory())
            return Collections.EMPTY_LIST;
        List<File> solutionPluginFiles = new ArrayList<>();
        // Only direct children are inspected. A null listing from an I/O error gives an empty
        // mutable list, and entries that are neither a file nor a directory are skipped.
        File[] files = solutionPluginRootDir.listFiles();
        if (files != null && files.length > 0)
            for (File file : files) {
                if (file.isFile()) {
                    if (ObjectContainer.getInstance(SolutionPluginResolver.class).isSolutionPluginFile(file))
                        solutionPluginFiles.add(file);
                } else if (file.isDirectory()) {
                    if (ObjectContainer.getInstance(SolutionPluginResolver.class).isSolutionPluginDir(file))
                        solutionPluginFiles.add(file);
                }
            }
        return solutionPluginFiles;
    }

    @Override
    public File getSolutionPluginModelDir(String solutionName, String solutionPluginName) {
        // The parts are joined with "/", e.g. ("s", "p") gives <plg root>/s/p/model; java.io.File
        // also accepts "/" as a separator on Windows.
        return new File(getSolutionPluginsRoot(), String.format("%s/%s/%s", solutionName, solutionPluginName, "model"));
    }

    @Override
    public File getSolutionPluginBinaryDir(String solutionName, String solutionPluginName) {
        return new File(getSolutionPluginsRoot(), String.format("%s/%s/%s", solutionName, solutionPluginName, "binary"));
    }

    @Override
    public File getSolutionPluginGOTDir(String solutionName, String solutionPluginName) {
        // The leading slash does not make the path absolute: File(parent, "/got") resolves to
        // <model>/got.
        return new File(getSolutionPluginModelDir(solutionName, solutionPluginName), "/got");
    }

    @Override
    public File getSolutionPluginResourceDir(String solutionName, String solutionPluginName) {
        return new File(getSolutionPluginModelDir(solutionName, solutionPluginName), "/resource");
    }

    @Override
    public File getSolutionPluginSourceRootDir(String solutionName, String solutionPluginName) {
        // The path depends only on the plugin name, e.g. "a.b" gives <dravedor
        // dir>/Project/Server/LayerProject/plg_a.b.
        return new File(ObjectContainer.getInstance(DravedorEnvironment.class).getDravedorDir(),
                String.format("/Project/Server/LayerProject/plg_%s", solutionPluginName));
    }

    @Override
    public File getSolutionPluginSourceDir(String solutionName, String solutionPluginName) {
        // Dots in the plugin name become directory levels, e.g. "a.b" gives <source
        // root>/a/b/layers/plg.
        return new File(getSolutionPluginSourceRootDir(solutionName, solutionPluginName),
                String.format("%s/layers/%s", solutionPluginName.replace(".", File.separator), "plg"));
    }

    @Override
    public File getSolutionPluginClientSourceRootDir(String solutionName, String solutionPluginName) {
        return new File(ObjectContainer.getInstance(DravedorEnvironment.class).getDravedorDir(),
                String.format("/Project/Client/LayerProject/src/plg_%s", solutionPluginName));
    }

    @Override
    public File getSolutionPluginClientSourceDir(String solutionName, String solutionPluginName) {
        // Same package-style layout as the server source dir, e.g. "a.b" gives
        // .../src/plg_a.b/a/b/layers/plg.
        return new File(getSolutionPluginClientSourceRootDir(solutionName, solutionPluginName),
                String.format("/%s/layers/%s", solutionPluginName.replace(".", File.separator), "plg"));
    }

    @Override
    public File getSolutionPluginLibDir(String solutionName, String solutionPluginName) {
        return new File(getSolutionPluginBinaryDir(solutionName, solutionPluginName), "/lib");
    }

    @Override
    public File getSolutionPluginClassesDir(String solutionName, String solutionPluginName) {
        // This is the directory SolutionPluginLibraryLoaderImpl requires to exist for Source-mode
        // plugins.
        return new File(getSolutionPluginBinaryDir(solutionName, solutionPluginName), "/classes");
    }

}
