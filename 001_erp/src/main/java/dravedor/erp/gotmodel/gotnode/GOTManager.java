/*
 * Loads every GOT XML file into one map per entity type, keyed by id, walking layers in the order
 * LayerLocator returns them. A file read later replaces an earlier entity with the same type and
 * id. Each file goes to the first parser whose supports accepts its root element, and that root's
 * name picks the EntityType. Alongside the entity, the manager records the layer it came from and,
 * for forms, the file, so reloadForm can later re-read one form in place.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.framework.core.LayerLocator;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinition;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinitionManager;
import dravedor.erp.framework.core.plugin.SolutionPluginLocator;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.gotmodel.core.EntityType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 按层加载GOT文件，高层的同id实体覆盖低层的
 */
public class GOTManager {

	/**
	 * Parsers are tried in this list order, and loadFile stops at the first match, so if two
	 * parsers accept the same root the earlier one wins.
	 */
	private final List<Dom4jParserBase<?>> parsers = Arrays.asList(new Dom4jFormParser(), new Dom4jTableParser(),
			new Dom4jDataTypeStringParser(), new Dom4jDataTypeComponentParser(), new Dom4jEnumParser(), new Dom4jMenuParser());

	/**
	 * The constructor fills one LinkedHashMap per EntityType up front, so get(type) never returns
	 * null. Replacing an id keeps its first insertion position, and getEntitys returns entities in
	 * that order.
	 */
	private final Map<EntityType, Map<String, GOTEntity>> entitys = new EnumMap<>(EntityType.class);

	/** 类型/id -> 所在层 */
	private final Map<String, String> hostingLayers = new HashMap<>();

	/** Form的id -> 其文件 */
	private final Map<String, File> formFiles = new HashMap<>();

	public GOTManager() {
		for (EntityType type : EntityType.values()) {
			entitys.put(type, new LinkedHashMap<>());
		}
	}

	public void load() {
		LayerLocator layerLocator = ObjectContainer.getInstance(LayerLocator.class);
		for (String layer : layerLocator.getLayers()) {
			if ("plg".equals(layer)) {
				// The plg layer has no single directory; instead each registered solution plugin's
				// GOT directory is loaded, and all of them are recorded under the layer name plg.
				for (SolutionPluginDefinition definition : ObjectContainer.getInstance(SolutionPluginDefinitionManager.class).getSolutionPlugins()) {
					loadDir(layer, ObjectContainer.getInstance(SolutionPluginLocator.class).getSolutionPluginGOTDir(definition.getSolutionName(), definition.getName()));
				}
			} else {
				loadDir(layer, layerLocator.getLayerGOTDir(layer));
			}
		}
	}

	private void loadDir(String layer, File dir) {
		File[] files = dir.listFiles((d, name) -> name.endsWith(".xml"));
		// listFiles returns null when the directory is missing or unreadable, and that case is
		// treated as an empty layer.
		if (files == null) {
			return;
		}
		// Sorting gives a fixed order within one directory, so if two files in one layer define
		// the same id, the one that sorts last is kept.
		Arrays.sort(files);
		for (File file : files) {
			loadFile(layer, file);
		}
	}

	private void loadFile(String layer, File file) {
		Element root;
		try {
			// A parse failure aborts the whole load, and the error names the file.
			root = new SAXReader().read(file).getRootElement();
		} catch (DocumentException e) {
			throw new ERPException(String.format("解析GOT文件错误：%s", file), e);
		}
		// A root that no parser supports leaves every map untouched.
		for (Dom4jParserBase<?> parser : parsers) {
			if (parser.supports(root)) {
				GOTEntity entity = parser.parser(root);
				// The root element name must equal an EntityType constant exactly, or valueOf
				// throws IllegalArgumentException.
				EntityType type = EntityType.valueOf(root.getName());
				entitys.get(type).put(entity.getId(), entity);
				// The key is type, a slash, then id, for example Form/12, so the same id can
				// appear under different types without a clash.
				hostingLayers.put(type + "/" + entity.getId(), layer);
				if (type == EntityType.Form) {
					formFiles.put(entity.getId(), file);
				}
				return;
			}
		}
	}

	public GOT_Form getForm(String id) {
		return (GOT_Form) getEntity(EntityType.Form, id);
	}

	public List<GOTEntity> getEntitys(EntityType type) {
		// Returns a copy of the values, so callers may change the list without touching the cache.
		return new ArrayList<>(entitys.get(type).values());
	}

	public GOTEntity getEntity(EntityType type, String id) {
		return entitys.get(type).get(id);
	}

	public String getEntityHostingLayer(EntityType type, String id) {
		return hostingLayers.get(type + "/" + id);
	}

	/**
	 * 从文件重新加载Form
	 */
	public void reloadForm(String id) {
		// Reads again the file and layer that loadFile stored for this id, replacing the cached
		// form; it relies on load having seen this id as a Form.
		loadFile(getEntityHostingLayer(EntityType.Form, id), formFiles.get(id));
	}
}
