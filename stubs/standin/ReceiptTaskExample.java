// Stand-in for the receipt platform's part: loads the JXNSB_CMP bank version and runs its fetch and download tasks.
package standin;

import java.io.PrintStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.info.BankAcnt;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.receipt.banks.jxnsb.cmp.JxnsbCmpMetaDataImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class ReceiptTaskExample {

    // 参数：账号 币种 日期(yyyyMMdd) [银行登录配置文件]
    public static void main(String[] args) throws Exception {
        Properties login = new Properties();
        try (Reader in = Files.newBufferedReader(Path.of(args.length > 3 ? args[3] : "stubs/bank-login.properties"))) {
            login.load(in);
        }
        run(login, args[0], args[1], LocalDate.parse(args[2], DateTimeFormatter.BASIC_ISO_DATE), System.out);
    }

    public static JxnsbCmpMetaDataImpl load() {
        JxnsbCmpMetaDataImpl meta = new JxnsbCmpMetaDataImpl();
        meta.baseConfigInit();
        meta.metaDataInit();
        return meta;
    }

    // 登记银行登录的配置（未填的前置机配置取银行版本的默认值），并设为当前请求的上下文
    public static void login(JxnsbCmpMetaDataImpl meta, Properties settings) {
        for (BankLoginConfig config : meta.getFrontProxyConfig()) {
            if (settings.getProperty(config.getKey(), "").isEmpty()) {
                settings.setProperty(config.getKey(), config.getDefaultValue());
            }
        }
        EBConfigBuilder.getInstance().putBankLoginConfig(settings.getProperty("bankLoginId"), settings);
        RequestContextUtils.setBankLoginId(settings.getProperty("bankLoginId"));
        RequestContextUtils.setCharset(meta.getCharSet());
    }

    // 按 getBizImplClasses 的顺序交给 match 成立的处理器，isBreak 为真时不再往下
    public static List<DownloadListDetail> runTask(JxnsbCmpMetaDataImpl meta, BankReceiptHandleRequest request) throws ReflectiveOperationException {
        List<DownloadListDetail> result = new ArrayList<>();
        for (Class<? extends IBankService> type : meta.getBizImplClasses()) {
            IBankService service = type.getDeclaredConstructor().newInstance();
            if (service instanceof IBankReceiptHandle && ((IBankReceiptHandle) service).match(request)) {
                IBankReceiptHandle handle = (IBankReceiptHandle) service;
                result.addAll(handle.doBiz(request).getData());
                if (handle.isBreak()) {
                    break;
                }
            }
        }
        return result;
    }

    public static BankReceiptHandleRequest request(JxnsbCmpMetaDataImpl meta, Properties login, String accNo, String currency, LocalDate day) {
        BankReceiptHandleRequest request = new BankReceiptHandleRequest();
        request.setTaskId(Long.parseLong(Sequence.gen18Sequence()));
        request.setAccNo(accNo);
        request.setTransDate(day);
        BankHeader header = new BankHeader();
        header.setAcnt(new BankAcnt(currency));
        request.setHeader(header);
        request.setBankVersionId(meta.getBankVersionID());
        request.setBankLoginId(login.getProperty("bankLoginId"));
        return request;
    }

    // 先获取再下载，返回下载成功的明细；银行的错误只打印信息
    public static List<DownloadListDetail> run(Properties login, String accNo, String currency, LocalDate day, PrintStream out) throws ReflectiveOperationException {
        JxnsbCmpMetaDataImpl meta = load();
        out.println("bank version: " + meta.getBankVersionID() + " " + meta.getBankVersionName() + ", " + meta.getExchangeProtocol() + " " + meta.getCharSet());
        out.println("properties: " + meta.getPropertyConfig().getAllPropertyConfigItems());
        out.println("front proxy settings: " + meta.getFrontProxyConfig());
        out.println("services: " + meta.getBizImplClasses());
        login(meta, login);
        BankReceiptHandleRequest request = request(meta, login, accNo, currency, day);
        try {
            request.setTaskStatus(TaskStatus.PROCESSING.getId());
            List<DownloadListDetail> fetched = runTask(meta, request);
            for (DownloadListDetail detail : fetched) {
                detail.setAccNo(accNo);
                detail.setTransDate(day);
                out.println("fetched: " + detail.getFileName() + " <- " + detail.getFileLink());
            }
            SpringContextUtil.getBean(DownloadListDetailService.class).save(request.getTaskId(), fetched);

            request.setTaskStatus(TaskStatus.DOWNLOADING.getId());
            List<DownloadListDetail> stored = runTask(meta, request);
            String bakPath = FileStorageUtil.getFileBakPathByAccNoAndDate(meta.getBankVersionID(), accNo, day.format(DateTimeFormatter.BASIC_ISO_DATE));
            for (DownloadListDetail detail : stored) {
                out.println("stored: " + Path.of(bakPath, detail.getFileName()));
            }
            return stored;
        } catch (RuntimeException e) {
            out.println("failed: " + e.getMessage());
            return List.of();
        }
    }
}
