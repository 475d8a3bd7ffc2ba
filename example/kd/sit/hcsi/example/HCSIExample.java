package kd.sit.hcsi.example;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.service.upgrade.IUpgradeService;
import kd.sit.hcsi.mservice.HCSIServiceFactory;
import kd.sit.sitbp.common.constants.SITConstants;
import kd.sit.sitbp.common.util.SITDbUtil;

/**
 * Plays the platform's part: applies hcsi.sql, then runs one command.
 * <pre>
 * sql FILE                      runs a SQL file
 * call SERVICE METHOD [JSON...] calls a service found through HCSIServiceFactory, one JSON value a parameter
 * upgrade CLASS [SQLFILE]       runs the SQL file, then the upgrade step kd.sit.hcsi.mservice.update.CLASS
 * </pre>
 */
public class HCSIExample {

    public static void main(String[] args) throws Exception {
        runSql("classpath:/hcsi.sql");
        if ("sql".equals(args[0])) {
            runSql(args[1]);
        } else if ("call".equals(args[0])) {
            System.out.println(JSON.toJSONString(call(args[1], args[2], Arrays.copyOfRange(args, 3, args.length))));
        } else if ("upgrade".equals(args[0])) {
            String sqlFile = args.length > 2 ? args[2] : null;
            if (sqlFile != null) {
                runSql(sqlFile);
            }
            IUpgradeService step = (IUpgradeService) Class.forName("kd.sit.hcsi.mservice.update." + args[1]).getDeclaredConstructor().newInstance();
            System.out.println(JSON.toJSONString(step.afterExecuteSqlWithResult("1.0", "1", "sit", sqlFile)));
        } else {
            System.err.println("usage: sql FILE | call SERVICE METHOD [JSON...] | upgrade CLASS [SQLFILE]");
        }
    }

    public static void runSql(String file) {
        SITDbUtil.execute(SITConstants.SIT_ROUTE, "runscript from ?", new Object[]{file});
    }

    /**
     * Integral numbers are passed as Long, as the platform's callers pass them; a DynamicObject is
     * given as a JSON object.
     */
    public static Object call(String serviceName, String methodName, String... jsonArgs) throws Exception {
        Object service = HCSIServiceFactory.getService(serviceName);
        Method method = Arrays.stream(service.getClass().getMethods()).filter(m -> m.getName().equals(methodName)).findFirst()
                .orElseThrow(() -> new NoSuchMethodException(methodName));
        Type[] types = method.getGenericParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < jsonArgs.length; i++) {
            Object value = toLong(JSON.parse(jsonArgs[i]));
            if (types[i] == DynamicObject.class) {
                DynamicObject dynamicObject = new DynamicObject();
                dynamicObject.putAll((Map<String, Object>) value);
                value = dynamicObject;
            }
            values[i] = TypeUtils.cast(value, types[i], ParserConfig.getGlobalInstance());
        }
        return method.invoke(service, values);
    }

    private static Object toLong(Object value) {
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        if (value instanceof Map) {
            ((Map<Object, Object>) value).replaceAll((key, item) -> toLong(item));
        } else if (value instanceof List) {
            ((List<Object>) value).replaceAll(HCSIExample::toLong);
        }
        return value;
    }
}
