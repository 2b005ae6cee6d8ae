/*
 * Builds one Hibernate SessionFactory for a data area from the given DataSource and the
 * hibernate.* settings, mapping every Table entity GOTManager holds at construction time. Tables
 * loaded later are not seen by this factory. Queries run on a new session per call, and close
 * releases the factory.
 */
package dravedor.erp.gotmodel.table;

import dravedor.erp.framework.core.ClassLoaderManager;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.hibernate.MappingUtils;
import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.gotnode.GOTEntity;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Table;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.boot.MetadataSources;
import org.hibernate.boot.registry.BootstrapServiceRegistryBuilder;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.transform.ResultTransformer;

/**
 * 数据区的数据访问对象：由全部GOT表的映射建立Hibernate SessionFactory
 */
public class DAO {

	private final String dataArea;

	private final int maxListSize;

	private final SessionFactory sessionFactory;

	public DAO(String dataArea, DataSource dataSource, Properties settings) {
		this.dataArea = dataArea;
		// maxListSize must be present and numeric in settings, or parseInt throws and no DAO is
		// built.
		this.maxListSize = Integer.parseInt(settings.getProperty("maxListSize"));
		// 通过plg层类加载器加载表类，以便找到插件的表类
		StandardServiceRegistryBuilder registryBuilder = new StandardServiceRegistryBuilder(new BootstrapServiceRegistryBuilder()
				.applyClassLoader(ObjectContainer.getInstance(ClassLoaderManager.class).getLayerClassLoader("plg")).build());
		// Only keys with the hibernate. prefix reach the registry, so other entries such as
		// maxListSize stay out.
		for (String key : settings.stringPropertyNames())
			if (key.startsWith("hibernate."))
				registryBuilder.applySetting(key, settings.getProperty(key));
		// Applied after the loop, so a hibernate.* entry with the same key cannot replace the
		// given DataSource.
		registryBuilder.applySetting(AvailableSettings.DATASOURCE, dataSource);
		MetadataSources sources = new MetadataSources(registryBuilder.build());
		// Each table's mapping XML is generated and added as a stream; if the generator rejects a
		// table, construction stops.
		for (GOTEntity table : ObjectContainer.getInstance(GOTManager.class).getEntitys(EntityType.Table))
			sources.addInputStream(MappingUtils.generateMapping((GOT_Table) table));
		this.sessionFactory = sources.buildMetadata().buildSessionFactory();
	}

	public List<?> getList(String hql, Map<String, Object> params, int first, int max) {
		return getList(hql, params, first, max, null);
	}

	@SuppressWarnings("deprecation")
	List<?> getList(String hql, Map<String, Object> params, int first, int max, ResultTransformer transformer) {
		// The session is closed by try-with-resources once list has returned. first and max select
		// the page, and a null transformer leaves rows in the form Hibernate returns them.
		try (Session session = sessionFactory.openSession()) {
			return session.createQuery(hql).setProperties(params).setFirstResult(first).setMaxResults(max).setResultTransformer(transformer).list();
		}
	}

	public String getDataArea() {
		return dataArea;
	}

	public int getMaxListSize() {
		return maxListSize;
	}

	public void close() {
		sessionFactory.close();
	}
}
