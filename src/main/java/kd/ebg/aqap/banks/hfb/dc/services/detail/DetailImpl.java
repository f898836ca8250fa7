package kd.ebg.aqap.banks.hfb.dc.services.detail;

import com.google.common.collect.ImmutableMap;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.banks.hfb.dc.util.HFB_Packer;
import kd.ebg.aqap.banks.hfb.dc.util.HFB_Sender;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;

import org.jdom2.Element;

/**
 * An account's transactions from BGDT to ENDT (yyyyMMdd), one record per row of the answer. Each
 * record holds the bank's own fields under their names, so the host can build the unique key of
 * HfbDcMateDataImpl.getDetailUniqueRule(), and the host's fields.
 */
public class DetailImpl implements IDetail {
    private static final DateTimeFormatter BANK_DATE = DateTimeFormatter.BASIC_ISO_DATE;

    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest request) {
        String packed = HFB_Packer.packQuery(ImmutableMap.of("ACNO", request.getAccNo(),
                "BGDT", request.getStartDate().format(BANK_DATE), "ENDT", request.getEndDate().format(BANK_DATE)));
        List<DetailInfo> details = new ArrayList<>();
        for (Element row : HFB_Sender.result(HFB_Sender.send("queryAccDetailOp", packed)).getChildren("row")) {
            DetailInfo detail = new DetailInfo();
            for (Element field : row.getChildren()) {
                detail.put(field.getName(), field.getText());
            }
            detail.put("accNo", request.getAccNo());
            detail.put("transDate", LocalDate.parse(row.getChildText("HPDT"), BANK_DATE).toString());
            detail.put("serialNo", row.getChildText("SEQU"));
            // JDFX: D for a debit, C for a credit.
            detail.put("cdFlag", "D".equals(row.getChildText("JDFX")) ? "debit" : "credit");
            detail.put("Amount", row.getChildText("FASE"));
            detail.put("currency", row.getChildText("CURR"));
            detail.put("oppAccNo", row.getChildText("OPAC"));
            detail.put("oppAccName", row.getChildText("OPNM"));
            detail.put("explanation", row.getChildText("REMK"));
            details.add(detail);
        }
        return new EBBankDetailResponse(details);
    }
}
