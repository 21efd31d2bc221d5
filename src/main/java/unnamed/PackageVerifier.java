/*
 * Finds installed apps whose activity, broadcast receiver or service matches a configured intent,
 * verifies each app's signing certificate, and turns the accepted ones into ranked VerifyResult
 * objects. configure must run first, because every other method reads the fields it sets.
 * verifyAll queries PackageManager, fixes the manufacturer string, and passes the matches to
 * verifyResolveInfos, which hashes each package's first signature and calls buildVerifyResult.
 * That step accepts a package either through a signature and certificate chain in its manifest
 * metadata or through the trustedSignatures whitelist, then adds channel, whitelist, rule-match
 * and priority data. The fields priority, trusted, inWhitelist and matchCount hold scratch values
 * that are rewritten for each package.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the configuration from configure and the per-package scratch values that buildVerifyResult
 * fills before it copies them into a VerifyResult.
 */
public class PackageVerifier {
    public String action;
    public String channelKey;
    public Context context;
    /**
     * Configured value compared with the leaf certificate's subject in verifySignature;
     * checkMetaSignature has a parameter with the same name that carries the package's own hash
     * instead.
     */
    public String certFingerprint;
    public String issuer;
    /**
     * 1 requires every rule in matchRules to match (result 0 or 1), 2 counts the rules that match,
     * and any other value only logs and yields 0.
     */
    public int matchMode;
    public String metaKey;
    public String metaValueKey;
    public String manufacturer;
    /**
     * When non-empty, manufacturer is taken from resolveStaticValue(handlerClassName) instead of
     * Build.MANUFACTURER.
     */
    public String handlerClassName;
    public ServiceVerifyKit.Builder.ComponentType componentType;
    /**
     * Maps a package name to the encoded certificate hashes accepted for it; the keys must use the
     * same encoding as HashEncoder.encode(..., true) output.
     */
    public Map<String, String[]> trustedSignatures = new HashMap<>();
    /**
     * Read only for whitelist-trusted packages and unboxed to int, so every package in
     * trustedSignatures needs an entry here or the unboxing of null throws.
     */
    public Map<String, Integer> packagePriorities = new HashMap<>();
    public List<String> targetPackages = new ArrayList<>();
    public List<ServiceVerifyKit.b> matchRules = new ArrayList<>();
    public int queryFlags;
    /**
     * Scratch fields written by buildVerifyResult for the package being checked; an instance must
     * not be used for two verifications at once.
     */
    public int priority = 0;
    public int trusted = 0;
    public int inWhitelist = 0;
    public int matchCount = 0;
    /**
     * Used when componentType is set; when it is null, a fresh Intent built from action is queried
     * as a service instead.
     */
    public Intent queryIntent;

    /**
     * 初始化包验证器
     * @param context 应用程序上下文
     */
    public PackageVerifier(Context context) {
        this.context = context;
    }

    /**
     * 通过反射调用指定类的静态方法，以给定字符串为参数
     * @param handlerClass 传给静态方法的字符串参数
     * @return 静态方法的返回值，失败时返回空字符串
     */
    public static String resolveStaticValue(String handlerClass) {
        // 日志标签与目标类名
        String logTag = StringDecoder._se_v1("").intern();
        // The class and method names come from StringDecoder at run time, so the reflective target
        // is fixed by those strings and not by the argument.
        String className = StringDecoder._se_v1("").intern();

        // 通过反射加载目标类
        Class<?> targetClass;

        try {
            // Any failure to load the class, not only ClassNotFoundException, ends in an empty
            // string, so callers never see an exception.
            targetClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Logger4.instance.log(logTag, StringDecoder._se_v1("").intern());
            return "";
        } catch (Exception e) {
            Logger4.instance.log(logTag, StringDecoder._se_v1("").intern());
            return "";
        }

        Method targetMethod;

        try {
            // 获取目标方法并执行
            String methodName = StringDecoder._se_v1("").intern();
            targetMethod = targetClass.getMethod(methodName, String.class);

            // The method must be public, static and take one String, since invoke gets a null
            // receiver; a non-String return fails the cast and is caught below as an empty string.
            Object result = targetMethod.invoke(null, handlerClass);
            return (String) result;
        } catch (Exception e) {
            Logger4.instance.log(logTag, StringDecoder._se_v1("").intern());
        }

        return "";
    }

    /**
     * 根据元数据中的指定键名读取优先级值
     * @param meta 包含优先级信息的元数据包
     * @param defaultPriority 基础优先级
     * @return 基础优先级加上元数据中的值；字段缺失或读取失败时返回基础优先级加1000
     */
    public final int readPriority(Bundle meta, int defaultPriority) {
        int priority;
        // The value under this key is added to the base, so a base of 5 with a stored 3 gives 8.
        String priorityKey = StringDecoder._se_v1("").intern();

        // 检查并读取优先级字段值

        if (meta.containsKey(priorityKey)) {
            try {
                priority = defaultPriority + meta.getInt(priorityKey);
            } catch (Exception e) {
                String formattedKey = StringDecoder._se_v1("").intern();
                String safeLog = formattedKey + meta.getString(priorityKey) + StringDecoder._se_v1("").intern();
                String logTag = StringDecoder._se_v1("").intern();
                Logger4.instance.log(logTag, safeLog);
                // A failed read falls back to the same +1000 as a missing key, e.g. base 5 becomes
                // 1005.
                priority = defaultPriority + 1000;
            }
        } else {
            // Missing key: base 5 gives 1005, so a stored priority value is only needed to change
            // the offset.
            priority = defaultPriority + 1000;
        }

        return priority;
    }

    /**
     * 检查元数据是否符合给定的匹配规则
     * @param meta 包含待校验元数据的Bundle数据包
     * @param matchMode 规则匹配模式约束
     * @param ruleList 待比对的规则列表
     * @return 模式1下全部匹配返回1，否则返回0；模式2下返回匹配成功的规则数
     */
    public final int checkMatchRules(Bundle meta, int matchMode, List<ServiceVerifyKit.b> ruleList) {
        int matchCount = 0;

        // An empty rule list returns 0 in every mode.
        for (ServiceVerifyKit.b rule : ruleList) {
            if (matchMode == 1) {
                // 全部匹配：任一规则不符合则返回0
                if (meta.containsKey(rule.a()) && meta.get(rule.a()).toString().equals(rule.b())) {
                    // In mode 1 the result stays 1 only if no later rule fails; three rules with
                    // the second failing return 0 at once.
                    matchCount = 1;
                } else {
                    return 0;
                }
            } else if (matchMode == 2) {
                // 部分匹配：累计符合数量
                if (meta.containsKey(rule.a()) && meta.get(rule.a()).toString().equals(rule.b())) matchCount++;
            } else {
                // An unknown mode logs once per rule and never changes the count, so the result is
                // 0.
                String logTag = StringDecoder._se_v1("").intern();
                String infoMsg = StringDecoder._se_v1("").intern();
                Logger4.instance.log(logTag, infoMsg);
            }
        }

        return matchCount;
    }

    /**
     * 比较元数据中指定渠道键的值与目标渠道字符串是否相等
     * @param meta 元数据包
     * @param channel 待比较的渠道字符串
     * @return 相等时返回1，不相等返回-1，无此键返回0
     */
    public final int compareChannel(Bundle meta, String channel) {
        // 判断元数据是否包含指定渠道键
        if (meta.containsKey(channelKey)) {
            // The comparison ignores case, so "abc" stored and "ABC" passed gives 1; a null
            // channel never matches and gives -1.
            String storedChannel = meta.getString(channelKey);
            // 不区分大小写比较逻辑
            if (storedChannel.equalsIgnoreCase(channel)) return 1;
            else return -1;
        } else return 0;
    }

    /**
     * 判断目标字符串是否存在于字符串列表中
     * @param target 需要查询的目标字符串
     * @param list 待搜索的字符串列表
     * @return 目标存在返回1，不存在返回0
     */
    public final int containsPackage(String target, List<String> list) {
        int containsFlag = 0;

        // Scans the whole list without stopping early, so duplicates still yield 1.
        for (String item : list) {
            if (item.equals(target)) containsFlag = 1;
        }

        return containsFlag;
    }

    /**
     * 构造验证结果对象
     * @param packageInfo 待验证应用的包信息
     * @param certHash 当前应用签名的哈希值
     * @param packageName 当前验证的应用包名
     * @param priorityBase 解析的基础优先级值
     * @return 验证结果对象（验证失败返回null）
     */
    public final VerifyResult buildVerifyResult(PackageInfo packageInfo, String certHash,
                                          String packageName, int priorityBase) {
        // metaData is filled only because verifyAll requests GET_META_DATA; without it every
        // package would be rejected here.
        Bundle metadata = packageInfo.applicationInfo.metaData;
        String logTag = StringDecoder._se_v1("").intern();

        if (metadata != null) {
            // 比对渠道标识符
            int channelResult = compareChannel(metadata, manufacturer);

            // 验证签名
            if (metadata.containsKey(metaKey) || metadata.containsKey(metaValueKey)) {
                if (checkMetaSignature(metadata, packageName, certHash)) {
                    // On this path the base priority is the ResolveInfo priority from the query,
                    // and trusted is 0.
                    priority = priorityBase;
                    trusted = 0;
                } else {
                    StringBuilder message = new StringBuilder();
                    message.append(StringDecoder._se_v1("").intern()).append(packageName);
                    Logger4.instance.log(logTag, message.toString());
                    return null;
                }
            } else if (isTrustedPackage(packageName, certHash)) {
                // Whitelist path: the priority comes from packagePriorities, e.g. 10 with no
                // priority metadata ends as 1010 after readPriority.
                trusted = 1;
                priority = packagePriorities.get(packageName);
            } else {
                StringBuilder message = new StringBuilder();
                message.append(StringDecoder._se_v1("").intern()).append(packageName);
                Logger4.instance.log(logTag, message.toString());
                return null;
            }

            // 检查目标包名是否存在
            if (targetPackages.isEmpty() == false) {
                // When targetPackages is empty this is skipped and inWhitelist stays 0, which it
                // also is when the package is not listed.
                inWhitelist = containsPackage(packageName, targetPackages);
            }

            // 检查匹配规则数量
            if (matchRules.isEmpty() == false) {
                // Skipped for an empty rule list, leaving matchCount at its last value, which is 0
                // unless rules were checked.
                matchCount = checkMatchRules(metadata, matchMode, matchRules);
            }

            // 检查优先级字段
            int finalPriority = readPriority(metadata, priority);

            // 返回验证结果
            return new VerifyResult(packageName, finalPriority, trusted, channelResult, inWhitelist, matchCount);
        } else {
            // A package without manifest metadata cannot pass either trust path and is dropped.
            StringBuilder message = new StringBuilder();
            message.append(StringDecoder._se_v1("").intern()).append(packageName).append(StringDecoder._se_v1("").intern());
            Logger4.instance.log(logTag, message.toString());
            return null;
        }
    }

    /**
     * 从解析结果中提取包名
     * @param resolveInfo 解析出的应用信息
     * @return 包名
     */
    public final String getPackageName(ResolveInfo resolveInfo) {
        // 检查组件类型
        String packageName;

        // Activity and broadcast matches carry activityInfo; a null componentType and services
        // carry serviceInfo, matching the query methods used in queryResolveInfos.
        if (componentType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY ||
            componentType == ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
            packageName = resolveInfo.activityInfo.applicationInfo.packageName;
        } else {
            packageName = resolveInfo.serviceInfo.applicationInfo.packageName;
        }

        return packageName;
    }

    /**
     * 验证所有符合条件的组件所在的应用
     * @return 验证结果列表，未查询到组件时返回null
     */
    public List<VerifyResult> verifyAll() {
        // 获取包管理器实例
        PackageManager packageManager = context.getPackageManager();

        // 查询目标应用列表
        List<ResolveInfo> resolveInfos = queryResolveInfos(packageManager);
        // No matching component gives null here, while matches that all fail verification give an
        // empty list.
        if (resolveInfos.size() == 0) {
            return null;
        }

        // 构建查询标志
        int flags = PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA | queryFlags;

        // 获取厂商信息
        if (TextUtils.isEmpty(handlerClassName)) {
            // Set before verification because buildVerifyResult compares each package's channel
            // value against it.
            manufacturer = Build.MANUFACTURER;
        } else {
            manufacturer = resolveStaticValue(handlerClassName);
        }

        // 校验应用包
        List<VerifyResult> verifyResults = verifyResolveInfos(resolveInfos, packageManager, flags);

        // 返回验证结果列表
        return verifyResults;
    }

    /**
     * 查询应用组件入口信息
     * @param packageManager 用于检索目标入口信息
     * @return 返回查询到的组件信息列表
     */
    public final List<ResolveInfo> queryResolveInfos(PackageManager packageManager) {
        // 检查组件类型
        if (componentType == null) {
            // With no componentType, only action is used and the configured queryIntent is
            // ignored.
            Intent customIntent = new Intent(action);
            return packageManager.queryIntentServices(customIntent, queryFlags);
        } else if (componentType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY) {
            return packageManager.queryIntentActivities(queryIntent, queryFlags);
        } else if (componentType == ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
            return packageManager.queryBroadcastReceivers(queryIntent, queryFlags);
        } else {
            return packageManager.queryIntentServices(queryIntent, queryFlags);
        }
    }

    /**
     * 校验所有应用入口信息的签名与元数据
     * @param resolveInfos 待处理的应用入口信息
     * @param packageManager 用于获取包签名信息的包管理器
     * @param queryFlags 获取包信息时使用的查询标志
     * @return 返回通过所有校验检查的应用入口信息验证结果
     */
    public final List<VerifyResult> verifyResolveInfos(List<ResolveInfo> resolveInfos, PackageManager packageManager, int queryFlags) {
        // 日志标签与日志前缀
        String logTag = StringDecoder._se_v1("").intern();
        // Shared prefix for every skip message below; each message is this prefix, the package
        // name and a reason suffix.
        String logBase = StringDecoder._se_v1("").intern();
        List<VerifyResult> results = new ArrayList<>();

        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = getPackageName(resolveInfo);
            PackageInfo packageInfo;

            try {
                // This queryFlags is the combined value from verifyAll, not the field, which only
                // holds the caller's extra flags.
                packageInfo = packageManager.getPackageInfo(packageName, queryFlags);
            } catch (PackageManager.NameNotFoundException e) {
                StringBuilder message = new StringBuilder();
                message.append(logBase).append(packageName).append(StringDecoder._se_v1("").intern());
                Logger4.instance.log(logTag, message.toString());
                continue;
            }

            // Each failure below logs and moves on to the next match, so one bad package never
            // stops the loop.
            if (packageInfo.applicationInfo == null) {
                StringBuilder message = new StringBuilder();
                message.append(logBase).append(packageName).append(StringDecoder._se_v1("").intern());
                Logger4.instance.log(logTag, message.toString());
                continue;
            }

            // 获取签名信息
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is used below, so apps with several signers are judged by
            // their first one.
            if (signatures == null || signatures.length <= 0) {
                // 处理签名缺失
                StringBuilder message = new StringBuilder();
                message.append(logBase).append(packageName).append(StringDecoder._se_v1("").intern());
                Logger4.instance.log(logTag, message.toString());
                continue;
            }

            // 获取签名数据
            byte[] signatureBytes = signatures[0].toByteArray();
            if (signatureBytes.length == 0) {
                StringBuilder message = new StringBuilder();
                message.append(logBase).append(packageName).append(StringDecoder._se_v1("").intern());
                Logger4.instance.log(logTag, message.toString());
                continue;
            }

            byte[] signatureChecksum;

            try {
                // 计算签名摘要
                MessageDigest digestProcessor = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
                // The digest is over the raw certificate bytes of the first signature; its encoded
                // form is the hash compared with trustedSignatures and bound into the metadata
                // signature.
                signatureChecksum = digestProcessor.digest(signatureBytes);
            } catch (NoSuchAlgorithmException e) {
                StringBuilder message = new StringBuilder();
                message.append(logBase).append(packageName).append(StringDecoder._se_v1("").intern());
                Logger4.instance.log(logTag, message.toString());
                continue;
            }

            // 编码签名数据
            String encodedData = HashEncoder.encode(signatureChecksum, true);
            // The ResolveInfo priority becomes the base priority for packages accepted through
            // metadata.
            VerifyResult verifyResult = buildVerifyResult(packageInfo, encodedData, packageName, resolveInfo.priority);
            if (verifyResult == null) continue;
            results.add(verifyResult);
        }
        return results;
    }

    /**
     * 初始化验证器配置
     * @param action 触发应用验证的action字符串
     * @param trustedSignatures 应用包名和信任签名值的映射集合
     * @param packagePriorities 应用包名与优先级数值的映射集合
     * @param queryFlags 控制PackageManager进行查询行为的标志值
     * @param targetPackages 包含应用包名的字符串列表集合
     * @param matchRules 包含匹配规则的对象列表集合
     * @param matchMode 用于应用匹配规则的匹配模式标识符值
     */
    public void configure(String action, String issuer,
                          String certFingerprint, String metaKey,
                          String metaValueKey,
                          Map<String, String[]> trustedSignatures,
                          Map<String, Integer> packagePriorities,
                          int queryFlags,
                          List<String> targetPackages,
                          List<ServiceVerifyKit.b> matchRules,
                          int matchMode,
                          String channelKey,
                          String handlerClassName,
                          Intent queryIntent,
                          ServiceVerifyKit.Builder.ComponentType componentType) {
        // 保存配置参数
        this.action = action;
        // The maps and lists below are kept by reference, so later changes by the caller affect
        // later verification runs.
        this.issuer = issuer;
        this.certFingerprint = certFingerprint;
        this.metaKey = metaKey;
        this.metaValueKey = metaValueKey;
        this.trustedSignatures = trustedSignatures;
        this.packagePriorities = packagePriorities;
        this.queryFlags = queryFlags;
        this.targetPackages = targetPackages;
        this.matchRules = matchRules;
        this.matchMode = matchMode;
        this.channelKey = channelKey;
        this.handlerClassName = handlerClassName;
        this.queryIntent = queryIntent;
        this.componentType = componentType;
    }

    /**
     * 验证元数据中的签名
     * @param metaData 包含验证数据的Bundle对象
     * @param packageName 正在验证的应用包名
     * @param certFingerprint 签名指纹字符串
     * @return 返回签名验证结果
     */
    public final boolean checkMetaSignature(Bundle metaData, String packageName, String certFingerprint) {
        // 校验签名字段
        if (metaData.containsKey(metaKey) == false || metaData.containsKey(metaValueKey) == false) {
            // Both keys are required here, although buildVerifyResult enters this path when only
            // one is present; a lone key therefore rejects the package.
            String logTag = StringDecoder._se_v1("").intern();
            String warnFormat = StringDecoder._se_v1("").intern();
            String logMessage = warnFormat + packageName + StringDecoder._se_v1("").intern();
            Logger4.instance.log(logTag, logMessage);
            return false;
        }

        // 验证签名数据
        String signature = metaData.getString(metaKey);
        String publicKey = metaData.getString(metaValueKey);

        // 执行签名校验
        String dataToVerify = packageName + StringDecoder._se_v1("").intern() + certFingerprint;
        boolean result = verifySignature(dataToVerify, signature, publicKey);
        if (result) {
            return true;
        } else {
            String logTag = StringDecoder._se_v1("").intern();
            String warningMsg = StringDecoder._se_v1("").intern();
            Logger4.instance.log(logTag, warningMsg);
            return false;
        }
    }

    /**
     * 判断应用包和签名哈希是否属于可信白名单
     * @param packageName 当前应用包名
     * @param certFingerprint 应用签名证书的摘要
     * @return 存在于白名单中返回true，否则返回false
     */
    public final boolean isTrustedPackage(String packageName, String certFingerprint) {
        // 验证包是否存在于可信包映射中
        if (trustedSignatures.containsKey(packageName)) {
            // 验证签名是否属于指定包的合法签名列表
            String[] trustedHashes = trustedSignatures.get(packageName);
            // A package listed with a null array is treated as untrusted rather than failing.
            if (trustedHashes != null) {
                for (String trustedHash : trustedHashes) {
                    // Matching is exact and case-sensitive, so stored hashes must use the same
                    // encoding as HashEncoder.encode(..., true).
                    if (certFingerprint.equals(trustedHash)) return true;
                }
            }
        }
        return false;
    }

    /**
     * 校验签名信息与公钥匹配状态
     * @param challenge 签名校验使用的原始数据参数
     * @param signatureData 签名数据编码
     * @param publicKeyChain 包含公钥证书的证书链数据编码
     * @return 签名校验通过时为true，否则为false
     */
    public final boolean verifySignature(String challenge, String signatureData, String publicKeyChain) {
        boolean resultFlag = false;
        String logTag = StringDecoder._se_v1("").intern();

        // Both the signature and the chain must be present; any failed step below returns false
        // after logging.
        if (TextUtils.isEmpty(signatureData) || TextUtils.isEmpty(publicKeyChain)) {
            Logger4.instance.log(logTag, StringDecoder._se_v1("").intern());
            return resultFlag;
        }

        // 解析公钥证书并验证签名
        List<X509Certificate> certificates = CertificateUtils.decodeCertificates(publicKeyChain);
        // The chain string must decode to at least one certificate; its first one is treated as
        // the signing certificate.
        if (certificates.size() == 0) {
            Logger4.instance.log(logTag, StringDecoder._se_v1("").intern());
            return resultFlag;
        }

        // 验证证书链
        X509Certificate rootCertificate = CertificateUtils.loadAssetCertificate(context);
        // The decoded chain is checked against a root certificate obtained through
        // CertificateUtils.loadAssetCertificate(context), so the result depends on that
        // certificate being available.
        boolean certificateChainValid = CertificateUtils.verifyChain(rootCertificate, certificates);

        if (!certificateChainValid) {
            Logger4.instance.log(logTag, StringDecoder._se_v1("").intern());
            return resultFlag;
        }

        // 提取证书
        X509Certificate targetCertificate = certificates.get(0);

        // 执行属性匹配检查
        boolean issuerMatched = CertificateUtils.matchesDefaultAttribute(targetCertificate, issuer);
        if (!issuerMatched) {
            Logger4.instance.log(logTag, StringDecoder._se_v1("").intern());
            return resultFlag;
        }

        boolean subjectMatched = CertificateUtils.matchesSubjectAttribute(targetCertificate, certFingerprint);
        if (!subjectMatched) {
            Logger4.instance.log(logTag, StringDecoder._se_v1("").intern());
            return resultFlag;
        }

        // 执行签名校验操作
        byte[] dataBytes = null;

        try {
            String encoding = StringDecoder._se_v1("").intern();
            // The challenge is converted to bytes with the encoding named by the decoded string,
            // and those bytes are what the signature must cover.
            dataBytes = challenge.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            Logger4.instance.logWithException(logTag, StringDecoder._se_v1("").intern(), e);
        }

        byte[] signatureBytes = ByteConverter.decode(signatureData);
        // The signature text is turned into bytes by ByteConverter.decode and checked with the
        // leaf certificate's key; only this final success sets the result to true.
        boolean signatureValid = CertificateUtils.verifySignature(targetCertificate, dataBytes, signatureBytes);

        if (signatureValid) {
            resultFlag = true;
        } else {
            Logger4.instance.log(logTag, StringDecoder._se_v1("").intern());
        }

        return resultFlag;
    }
}
