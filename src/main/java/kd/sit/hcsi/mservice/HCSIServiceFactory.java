/*
 * Maps interface simple names to implementation classes and builds a fresh instance on each
 * lookup. It is the single way services are found by name.
 */
package kd.sit.hcsi.mservice;

import java.util.Map;

import kd.sit.hcsi.mservice.calresult.CalResultService;
import kd.sit.hcsi.mservice.cloudcolla.HCSICloudCollaServiceImpl;
import kd.sit.hcsi.mservice.file.SinsurFileService;

/**
 * 社保微服务注册：接口简名对应其实现，平台经此查找服务
 */
public class HCSIServiceFactory {

    /**
     * Map.of builds a fixed, unmodifiable map, so a new service needs an entry here.
     */
    private static final Map<String, Class<?>> serviceMap = Map.of(
            "ICalResultService", CalResultService.class,
            "ISinsurFileService", SinsurFileService.class,
            "IHCSICloudCollaService", HCSICloudCollaServiceImpl.class);

    public static Object getService(String serviceName) {
        Class<?> serviceClass = serviceMap.get(serviceName);
        if (serviceClass == null) {
            throw new IllegalArgumentException("no service " + serviceName);
        }
        try {
            // Each call builds a new instance with no caching, which needs an accessible
            // no-argument constructor.
            return serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked, so callers need no checked handling.
            throw new IllegalStateException(e);
        }
    }
}
