/*
 * Reads per-user form settings stored as files under the Dravedor directory. Each method builds
 * the same directory from its five keys, then reads one named .xml file, reads the default file to
 * learn which name to load, or lists the .xml names. A missing file reads as null, and I/O errors
 * are wrapped in ERPException; nothing here writes files.
 */
package dravedor.erp.gotmodel.userset.form;

import dravedor.erp.framework.core.DravedorEnvironment;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用户个性化设置文件：UserSet/userId/formId/menuItemId/bizType/dsId/ 下每个设置一个 name.xml，
 * 文件 default 存默认设置的名称
 */
public class UserSetFormDAO {

    /**
     * The path order differs from the parameter order: userId, formId, menuItemId, bizType, then
     * dsId.
     */
    private File getDir(String bizType, String formId, String dsId, String menuItemId, String userId) {
        File root = new File(ObjectContainer.getInstance(DravedorEnvironment.class).getDravedorDir(), "UserSet");
        return new File(root, userId + "/" + formId + "/" + menuItemId + "/" + bizType + "/" + dsId);
    }

    private String read(File file) {
        // Missing files and directories give null rather than an error, so callers treat "no
        // setting" as null.
        if (!file.isFile())
            return null;
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new ERPException("读取用户设置失败:" + file, e);
        }
    }

    public String getDefaultUserSet(String bizType, String formId, String dsId, String menuItemId, String userId) {
        String name = read(new File(getDir(bizType, formId, dsId, menuItemId, userId), "default"));
        // Trimmed so that a trailing newline in default does not become part of the file name
        // looked up next.
        return name == null ? null : name.trim();
    }

    public String loadUserSetDefault(String bizType, String formId, String dsId, String menuItemId, String userId) {
        String name = getDefaultUserSet(bizType, formId, dsId, menuItemId, userId);
        // Two reads: default yields a name such as Mine, then Mine.xml in the same directory is
        // returned; if either is missing the result is null.
        return name == null ? null : loadUserSet(bizType, formId, dsId, menuItemId, userId, name);
    }

    /**
     * 每个设置一项 "userId name"，已排序
     */
    public List<String> getUserSet(String bizType, String formId, String dsId, String menuItemId, String userId) {
        List<String> list = new ArrayList<>();
        // A null from listFiles (no directory) gives an empty list. Only .xml files count, so
        // default is skipped; the four-character suffix is cut and the user id prefixed, so
        // Mine.xml for user u1 becomes "u1 Mine".
        File[] files = getDir(bizType, formId, dsId, menuItemId, userId).listFiles();
        if (files != null)
            for (File file : files)
                if (file.getName().endsWith(".xml"))
                    list.add(userId + " " + file.getName().substring(0, file.getName().length() - 4));
        // Every entry starts with the same user id, so the sort orders by setting name.
        Collections.sort(list);
        return list;
    }

    public String loadUserSet(String bizType, String formId, String dsId, String menuItemId, String userId, String name) {
        return read(new File(getDir(bizType, formId, dsId, menuItemId, userId), name + ".xml"));
    }
}
