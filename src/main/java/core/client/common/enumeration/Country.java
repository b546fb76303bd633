/*
 * Holds fixed identifier strings under short uppercase names, one public static final String per
 * name, with no methods, instances or mutable state. Each value is a 36-character hex string split
 * by hyphens into groups of 8-4-4-4-12, and callers read it as Country.XX to compare with or
 * store. Nothing here computes or checks a value, so correct behaviour rests on each literal
 * exactly matching whatever it is compared with.
 */
package core.client.common.enumeration;

/**
 * The class only groups constants, so every member is reached through the class name and no
 * instance is ever needed to use them.
 */
public class Country
{
	/**
	 * Each field is static final and set from a literal, which makes it a compile-time constant
	 * that javac copies into every class that reads it; if a value here changes, classes compiled
	 * against the old value keep it until they are recompiled too.
	 */
	public static final String AD			=	"DAE6EDA6-A763-48FC-8A4A-26D389E37234";
	/**
	 * Compare these values with equals rather than ==, since a string read from a file, form or
	 * database is a different object even when its characters match; a literal compared with
	 * another literal happens to match by identity only because both are interned.
	 */
	public static final String AE			=	"A347ACC0-8C18-4473-B0D2-35EA11088820";
	/**
	 * Letters in the values are uppercase, and String.equals is case-sensitive, so the same digits
	 * written in lowercase do not match; such input has to be upper-cased first or compared with
	 * equalsIgnoreCase.
	 */
	public static final String AF			=	"D8696764-93A0-42C2-99F9-C25BFB8133A7";
	public static final String AG			=	"2765FD25-EDAA-4298-9923-8D3AC51D253B";
	public static final String AI			=	"44B3C800-770A-4B4A-B4A2-1CED82A119DD";
	public static final String AL			=	"DB097F7F-3D3F-4358-9BAD-5995B7D5A83D";
	public static final String AM			=	"566C90ED-B533-42B0-A7E1-F83BC3F5AFFE";
	public static final String AN			=	"962CA0F7-2CA2-48DB-B542-CA91E2067580";
	public static final String AO			=	"6981D245-6BCD-4F89-8196-B3DAF6D2CEE7";
	public static final String AQ			=	"259A0186-B790-4CE3-BCEA-AF42DC298EA9";
	public static final String AR			=	"1714767C-3D4E-4084-98CA-5FC58547616C";
	public static final String AS			=	"96F02D9C-E73A-4718-A8EC-BBC4CF223066";
	public static final String AT			=	"346DB59F-AAF5-4F0D-8E59-23A566554B86";
	public static final String AU			=	"3B5C5462-9DA5-43F3-9934-7055C33D40D9";
	public static final String AW			=	"1DB214EE-5583-4FE1-BB99-68BA80258197";
	public static final String AZ			=	"F5EA2F95-5F36-48A0-8C39-F8DAA4FFB0D3";
	public static final String BA			=	"0BC69716-29FE-482F-A928-7F6A75F83FE9";
	public static final String BB			=	"213128D0-381C-4BC0-B326-F952970EA40D";
	public static final String BD			=	"09DDDD15-0149-474D-B0D0-ACE48CEBEB49";
	public static final String BE			=	"8942C59A-E25A-4DF0-A12F-EBCBC2958CA0";
	public static final String BF			=	"57089282-E998-4DA2-B4B1-B7A9E22CB925";
	public static final String BG			=	"5908F746-3229-46A7-A6A5-2B6EA37FC6EF";
	public static final String BH			=	"4B716B87-11A2-4464-89C9-308770983D8E";
	public static final String BI			=	"62A12EBD-E678-49DC-82E0-15CEABA5E72D";
	public static final String BJ			=	"D43CF0E7-8AAC-4DDF-A535-0CBA772088BB";
	public static final String BM			=	"2FC5B1E1-95FD-4EF8-BC08-85DCCBC05D97";
	public static final String BN			=	"B92AD2F3-5544-4BC8-959A-2B3D29828EF3";
	public static final String BO			=	"B731C876-258D-49A2-9FDD-CFE3CC1D510A";
	public static final String BR			=	"2C893A31-4BAF-46BF-BA5E-584669A7F70E";
	public static final String BS			=	"9AB8D7C6-709B-4C2F-93D9-5571AB6F7375";
	public static final String BT			=	"D676170F-741B-4348-A8A5-B212491CC059";
	public static final String BV			=	"34DAAD06-91BD-44E5-8D2A-35D3099A16A9";
	public static final String BW			=	"34F1B065-3100-4B4F-B8C9-4445F0E3AD0B";
	public static final String BY			=	"403DB486-9EB1-4DEF-B113-E3DD27F180E4";
	public static final String BZ			=	"41EDFD2C-9FDE-483C-B932-84D9B94415E7";
	/**
	 * No field refers to another, so the order of declarations has no effect on the values; the
	 * names simply run alphabetically, which keeps a name easy to find and a duplicate easy to
	 * spot.
	 */
	public static final String CA			=	"9C0861E6-05B1-43AA-A4FB-0B323BCC0712";
	public static final String CC			=	"E39E82FD-CF04-4B14-BECE-56564BA5CB82";
	public static final String CF			=	"924E31EB-D693-473F-9DE1-537DC903ABA9";
	public static final String CG			=	"0410046A-29ED-4F34-AAC2-1E494D49D793";
	public static final String CH			=	"BF701D72-EA7A-4721-8A79-C3BBC1216590";
	public static final String CI			=	"BDDC5297-2D65-446B-846C-A71220471677";
	public static final String CK			=	"38682CD1-BBAE-4305-B1A6-B1BC6CC5D0C1";
	public static final String CL			=	"270E1C66-9371-4B51-A5C6-07E0ECEEFAC1";
	public static final String CM			=	"0EAE2C70-D106-449D-AFE2-A3B580626D52";
	public static final String CN			=	"AD75E132-930B-45C2-B8F6-5CF163B3CC5D";
	public static final String CO			=	"21E92080-CA11-4BA3-B830-2D2A2B4ABD34";
	public static final String CR			=	"B5B26EBB-CEC3-4B42-A3A5-FB595F73D539";
	public static final String CU			=	"F90E0652-D91F-4251-AEDA-FBEE913136B0";
	public static final String CV			=	"B2EDB0C0-5BB1-4046-8CE7-C3A532AC6D0A";
	public static final String CX			=	"1F38294C-17F3-41C3-B1F7-49FC5501AE74";
	public static final String CY			=	"AD58F747-7CDD-4E0B-902C-E943890678B2";
	public static final String CZ			=	"B02AB2AA-9963-4FE9-89AA-E67F93EFAA0A";
	public static final String DE			=	"9FB473E5-CC2C-43EB-AB62-9F0283A82D48";
	public static final String DJ			=	"C9835472-A624-472E-90E3-B4BDEE0B3FE8";
	public static final String DK			=	"F742FB2D-F1D1-4FE6-9BFC-BE4C65897AC8";
	public static final String DM			=	"908F630A-D1FA-4720-9989-C12116063B7D";
	public static final String DO			=	"07985AEF-7B8A-4877-BC92-6650ED9D8F49";
	public static final String DZ			=	"2BECA40B-4EF1-476C-8C85-AD8629A5D720";
	public static final String EC			=	"3C606C9F-71BA-49CA-A640-1CB1BB56F307";
	public static final String EE			=	"3384E3F7-2AC5-4427-93B6-7279E9984CA1";
	public static final String EG			=	"ECC31967-A132-4FDC-9C4E-D77F594DA744";
	public static final String EH			=	"70C6BA66-29C0-4E17-A44B-F0F451007BCA";
	public static final String ER			=	"AC7FFB76-DA3A-4B77-839A-ABBC75B0B096";
	public static final String ES			=	"A7BFC392-81EC-4EFE-B616-6EE9174C446C";
	public static final String ET			=	"6683A428-386B-41CB-8218-5BD50C080407";
	public static final String FI			=	"BE0071E6-9921-44AB-9223-2CC6AEDEF59D";
	public static final String FJ			=	"6E467A30-2593-4116-A6A5-6A3DFEE6C9CF";
	public static final String FK			=	"31661779-6150-4F0B-AC63-EA78FEB15507";
	public static final String FM			=	"14C9323A-9EE6-4C79-BB0E-6B02FE9A2BC0";
	public static final String FO			=	"A3B65EF3-2080-4B99-A98F-4FBF52C3BB3A";
	public static final String FR			=	"24B98B8A-9A4D-4F8A-991F-461D1711C11E";
	public static final String FX			=	"3BDAF924-3433-4084-A204-7DF43F66CCF9";
	public static final String GA			=	"2019C17F-C3E2-49C4-B94C-808B17E4BB08";
	public static final String GD			=	"E01F9DC4-0EAC-47ED-AEEE-0DC7902F3F9C";
	public static final String GE			=	"24965F00-62F0-43D5-8D50-C2CB990E262B";
	public static final String GF			=	"A0FC1ECB-DF9D-4928-9C08-6F1ADACC9C9E";
	public static final String GH			=	"A1EBD7AC-AF77-4525-A2E8-0BEB34A7E098";
	public static final String GI			=	"61CBDF3B-9CE3-4E24-BD9B-B9C5160E4DC7";
	public static final String GL			=	"DF1E8623-0829-459C-8984-BE776A180526";
	public static final String GM			=	"14EDDBB8-D6B6-4942-837B-08367C17B1D5";
	public static final String GN			=	"4A0E98CE-4752-4AE5-9667-731D475FB21B";
	public static final String GP			=	"79B57572-B04A-4C0E-963B-09FB0072B750";
	public static final String GQ			=	"29F2CEF5-451C-4994-BEB1-922BC035FD87";
	public static final String GR			=	"92BAB7AF-B359-4541-862E-2DCC4AE067B8";
	public static final String GS			=	"096B5244-033B-4765-B448-668E496930A3";
	public static final String GT			=	"AC1E83AB-C336-407C-8F02-067691228845";
	public static final String GU			=	"9E5D7589-571F-4899-878E-79AF5A0D5C61";
	public static final String GW			=	"834965CC-0127-4D43-B51B-3015525C3BDB";
	public static final String GY			=	"12CBE641-4E26-4E09-9FBF-E8D368098491";
	public static final String HK			=	"A29294B6-3462-4F74-A3C1-24A389308D80";
	public static final String HM			=	"3FFBAE08-D1A7-4D61-8436-7167D7D15D02";
	public static final String HN			=	"AC5F6257-E072-4028-AB60-3E1BD8A16AC2";
	public static final String HR			=	"39ACAF5F-29D7-4DFA-AB4C-A73D102C44AD";
	public static final String HT			=	"B6061E59-DC3B-406C-9AEE-C4B724F08905";
	public static final String HU			=	"F47601B0-BEC8-4F19-940C-9D0560C2C1CF";
	public static final String ID			=	"C75D8DA3-A548-4645-872A-5D944B13FB6D";
	public static final String IE			=	"D1494820-0536-475D-9FC9-D8A26D1A385F";
	public static final String IL			=	"2239A330-F3CA-475E-94D9-CA27DB5EEE93";
	public static final String IN			=	"EFD6926D-D5CD-4564-9159-2E42368EBA21";
	public static final String IQ			=	"31C602C3-1BF3-4820-BAB4-8593363DF9AD";
	public static final String IR			=	"2F9ACD91-2628-4FE4-BC9E-861C018CF49A";
	public static final String IS			=	"5137D901-E660-4BDF-860E-6A36A980D856";
	public static final String IT			=	"136F90FC-9B83-4602-9A66-560E6D823B90";
	public static final String JM			=	"81B6CAA4-4E9D-4D06-BD75-FE4E95BB24EC";
	public static final String JO			=	"2A1712F0-65AB-4489-84CF-5CE7B6C6D837";
	public static final String JP			=	"BF49B81B-7DB0-496B-9E09-0453393C3B84";
	public static final String KE			=	"73972F44-002C-44C3-B438-64E56F5A8867";
	public static final String KG			=	"AAE57F4D-1245-4607-8FC6-0A5C75621D4E";
	public static final String KH			=	"BA40FCF0-472D-4DBF-8543-55F637B9D6CA";
	public static final String KI			=	"393D8EBF-11A9-4309-B789-52F18B422904";
	public static final String KM			=	"C1CEBFF1-EDB8-4482-81A3-A27688E8DA23";
	public static final String KN			=	"865795B8-0F06-4E9E-8D8D-6AEC935015ED";
	public static final String KP			=	"B78BE20F-E71E-4D62-A746-56DCF548E03C";
	public static final String KR			=	"56176E7B-7862-46DE-8D9A-D827520CE857";
	public static final String KW			=	"557259FC-E17A-4B3D-9BE5-5E9C65A86591";
	public static final String KY			=	"5BC4C1C6-D25C-47B4-87CE-9DFDA18F5997";
	public static final String KZ			=	"EA63D63C-0BF9-4B7B-B1CA-A000C0247C1C";
	public static final String LA			=	"54D3CC87-2582-4047-B802-C916B3C939B4";
	public static final String LB			=	"8B0D89ED-00A5-46B3-85C4-545A1427F5E7";
	public static final String LC			=	"3099DCDB-BD73-478A-855F-66ED54B8BD0D";
	public static final String LI			=	"869F0E51-249B-45CA-AFC5-ED5B8D0BF949";
	public static final String LK			=	"D328C8C3-9E35-449C-A206-85CD90B93285";
	public static final String LR			=	"BB51EC18-367A-4DCF-9D58-0BDBD30DB08E";
	public static final String LS			=	"063B109A-EBBD-4958-B9C8-D2307CC57B28";
	public static final String LT			=	"7F5143D5-2B38-4AE4-8938-5EE84BBDA2D0";
	public static final String LU			=	"1493A2E8-6B22-4830-B11F-7176CAC2AFF5";
	public static final String LV			=	"B2110430-3D9E-4CCB-B6F4-7E46A2E373D7";
	public static final String LY			=	"C33164EC-574E-4570-A63D-9AB7067A73CE";
	public static final String MA			=	"6F5DD517-8B07-4279-A2D8-73E75ADDB603";
	public static final String MC			=	"941DB8EE-EC87-4263-88E5-E216483F8913";
	public static final String MD			=	"408EABC8-1CB2-4BE8-845D-93E0E7759A70";
	public static final String MG			=	"637CEECE-3715-495D-ABC4-EB8F732C6B31";
	public static final String MH			=	"5FDE8BEE-28FD-495B-8A5F-35A30BA19A3C";
	public static final String MK			=	"1EF8BDBF-830F-4592-9362-7D398599213B";
	public static final String ML			=	"CABE0D53-E0F3-4CF2-9B35-C7B107EFA7B1";
	public static final String MM			=	"48531839-6330-41BF-9FBA-171C9AC755AE";
	public static final String MN			=	"9D980684-449F-4D38-B2C3-493B2853D7DC";
	public static final String MO			=	"C35F4728-8143-4454-80A9-A40F4A526642";
	public static final String MP			=	"F7B09C87-83F5-4EBA-A363-7E89E511A229";
	public static final String MQ			=	"4BA5E825-4C5D-424C-A1FF-E96B7ED2051F";
	public static final String MR			=	"438363CF-D62C-4304-9231-FFDA780AE45F";
	public static final String MS			=	"56F341A9-A3C2-4EFA-A7D5-B239A08CD55C";
	public static final String MT			=	"167002DD-C3AA-4874-A70D-A38E1475829F";
	public static final String MU			=	"0BB85294-CFE1-4703-9A9F-C8BCFFEE585E";
	public static final String MV			=	"F6CABB8C-706A-4AD2-9AEB-F50D5FB8A268";
	public static final String MW			=	"9194AD63-262B-4C73-BED9-0E3B12AE5E34";
	public static final String MX			=	"D7142C2D-FBC6-45BC-945A-F098D396213E";
	public static final String MY			=	"509EB235-5D2A-411B-85E0-9D6BD486B6C4";
	/**
	 * Trailing whitespace after the semicolon has no effect on the value; only the characters
	 * inside the quotes form the string.
	 */
	public static final String MZ			=	"7ED3EA15-1E99-4B97-9F9C-5FB0973EA785";		
	public static final String NA			=	"24AA5EB4-C693-40F5-9986-ECAA52842E4C";
	public static final String NC			=	"A9CE41EB-84F8-4607-B6C3-E52DCD956133";
	public static final String NE			=	"C6640F3B-16E2-41C1-9275-76D59BE57BD3";
	public static final String NF			=	"DAAF71DC-2DF7-4237-BBB4-88867AA49A53";
	public static final String NG			=	"97C925A0-5EE0-4668-8F82-D3F43F8B6272";
	public static final String NI			=	"4AA1D5CC-79CC-447D-A288-E923592608F3";
	public static final String NL			=	"D81534E6-48EE-401A-AA29-A58DC179606D";
	public static final String NO			=	"04F339A4-C958-4AD6-A551-C1C08BF3B8E3";
	public static final String NP			=	"8520A9DC-ADC6-4696-BC9F-DEF9DD0922F2";
	public static final String NR			=	"D5452A94-665F-4EB1-B44E-105696DE15E5";
	public static final String NU			=	"01DA4368-7BAB-4ED6-B8FD-258D877886CC";
	public static final String NZ			=	"9633C7AE-14D2-49F2-A190-9AFB0D7C095A";
	public static final String OM			=	"30CF87F3-9370-4FC2-A206-607F20BF1B49";
	public static final String PA			=	"6FB40EBE-51DE-41FD-827C-62F3F62411B0";
	public static final String PE			=	"14E12348-DB67-449C-A125-FE941A1BE3B6";
	public static final String PF			=	"5BBBAB4B-0EAE-435D-B296-C1337DC26BC0";
	public static final String PG			=	"53E980B9-BCFD-4E7D-BA2E-D3001C12DDC3";
	public static final String PH			=	"ECA3B80D-B566-42D8-919A-A731801BFBA7";
	public static final String PK			=	"CC9B03E9-CE74-415A-862D-021982D5725D";
	public static final String PL			=	"828902C7-C85E-4578-B9AD-712E8E37CB28";
	public static final String PM			=	"02D920C7-4CCC-4ECC-920E-A30F1FCCE24D";
	public static final String PN			=	"CC80F235-D934-4531-985C-0A533CCC9FFE";
	public static final String PR			=	"B5A69837-7BB3-460D-8A49-96C96AB9A7E8";
	public static final String PT			=	"6D9175F2-BE11-4D05-A01F-B19391B20370";
	public static final String PW			=	"8FEFA639-309B-427A-B70C-A88E93DE89D9";
	public static final String PY			=	"F2DFE6F1-FFFD-4DAB-B803-695320112A88";
	public static final String QA			=	"09D41878-F4E0-40EF-AA63-C70BD0D508A8";
	public static final String RE			=	"CAC2756B-3501-4CB0-81EE-0D060F4B85A6";
	public static final String RO			=	"BD60E9B2-3749-4347-B980-52A7E5E9E242";
	public static final String RU			=	"628D272C-A175-43C1-B099-4716613E02EB";
	public static final String RW			=	"702BFDEA-DEA7-45A5-8A10-93542CEAE8E9";
	public static final String SA			=	"3C19F0DD-675D-4848-96E2-9E77A94130C9";
	public static final String SB			=	"62A61F7D-06F6-42D0-BA6F-7B4C3F0ED77F";
	public static final String SC			=	"313AC337-6CA0-4A51-9780-AD50DDFF6684";
	public static final String SD			=	"73568463-EA2C-4E94-A94D-1EF37E19C701";
	public static final String SE			=	"9126BA67-969E-42CD-8C4A-AA61C5705E4B";
	/**
	 * The only name here longer than two letters; it still sorts alphabetically by its spelling,
	 * between SE and SG, and any code that lists these fields by reflection or matches them by
	 * name length must allow for it.
	 */
	public static final String SERBIA		=	"C2564911-CA3E-48DD-A958-010E35BF885C";
	public static final String SG			=	"9A5950A6-19E8-498C-A503-EC0BAC0841D4";
	public static final String SH			=	"DFD81729-2846-4B81-ACC9-FFFA43CE3374";
	public static final String SI			=	"C47ED41E-F22B-40A7-B36F-675D6627B805";
	public static final String SJ			=	"5695370F-B409-42C4-B5E4-7565B6FEEBB4";
	public static final String SK			=	"DCA2F756-467D-4674-B8E0-53E310B5B7B6";
	public static final String SL			=	"D7EC8236-AD8D-42FA-83BC-55952CF2044B";
	public static final String SM			=	"792351CF-BC28-417F-9FFF-8674613D0F17";
	public static final String SN			=	"72E3016D-E492-43B3-9386-3D6F4D453FE6";
	public static final String SO			=	"A6DF27E8-A168-423C-93CE-D03935305608";
	public static final String SR			=	"47CFA45A-D536-499D-9DFC-40243CAC3137";
	public static final String ST			=	"7FD2250E-C464-4D99-B2E1-654DDBFA2BDA";
	public static final String SV			=	"D8C5BC36-0A78-4228-A908-BD2300EA18F3";
	public static final String SY			=	"0463A57A-0FD0-471F-90F0-F91FC6A9E774";
	public static final String SZ			=	"70699F37-F3C3-49DE-8A2E-0E3686DD2150";
	public static final String TC			=	"E1C00873-119E-40BB-B379-0C7470CA77D0";
	public static final String TD			=	"10DD2649-C36F-4836-AC2F-7775B2DADD4E";
	public static final String TF			=	"F16DD6F0-66C8-4FF8-A8CE-795E3EC1831D";
	public static final String TG			=	"14BF86E2-7BAD-4022-9AEE-ECAFA4ED255B";
	public static final String TH			=	"80A83793-E335-4B4B-86C8-42F8817AD1A3";
	public static final String TJ			=	"F30B43AA-B7A1-4557-8E99-34E5898A07BD";
	public static final String TK			=	"CE28940E-31FC-4E8D-B480-38B5A82BF196";
	public static final String TM			=	"FBE186D0-5361-4E2F-8970-D4910F7F82D5";
	public static final String TN			=	"75C627F3-BB37-4D01-9790-1916E3E5CD0E";
	public static final String TO			=	"58629DCF-9998-4338-91AF-5D59B1ABD869";
	public static final String TP			=	"D9AC689D-A840-4071-A5C3-E61CD8BB190C";
	public static final String TR			=	"1E13CBD1-FE6B-4A7A-9D30-131600A9EB21";
	public static final String TT			=	"50C07F1A-B2D4-4090-A9DA-7A4B9F0BD4A1";
	public static final String TV			=	"EAF09C4E-3A84-43C3-B77A-ED6AF0294961";
	public static final String TW			=	"F349B9CE-0719-483A-A259-A927D15FFE83";
	public static final String TZ			=	"0E12B525-FB96-466D-8317-15CC496840CA";
	public static final String UA			=	"3D87CB2C-4388-4C51-A772-913D694C317B";
	public static final String UG			=	"954B6CF6-B827-4296-98C5-F587C80C5547";
	public static final String UK			=	"7B10D26A-B095-451E-A52B-6405B71099E2";
	public static final String UM			=	"80980744-D73E-40F3-BF41-18F41E25F4EF";
	/**
	 * Values are compared as whole strings, so a copy with missing hyphens, extra spaces or braces
	 * does not match even when the hex digits agree.
	 */
	public static final String US			=	"4EB6A24F-5140-E111-9E0D-BD53326E8C92";
	public static final String UY			=	"167A09CB-3FBE-446E-91EB-04598BCF8689";
	public static final String UZ			=	"F351E044-5627-4503-BBEA-4440AC304D3D";
	public static final String VA			=	"12C83D7F-2F06-4588-AB32-24F3945DCDB0";
	public static final String VC			=	"50E1A3ED-9C40-4E4F-84F1-DA5DAD83E91C";
	public static final String VE			=	"88862D1B-446D-41EA-A232-84693C247B77";
	public static final String VG			=	"52D55092-C478-4747-88F2-C0996F3C364E";
	public static final String VI			=	"408F97A8-2D2B-49FF-BB07-6AD50192A3B7";
	public static final String VN			=	"B3B114DC-9E36-4359-A767-EAB9F2AEB13C";
	public static final String VU			=	"00EB4F16-B422-45E3-B7D1-D24C51FD819A";
	public static final String WF			=	"48AC1F2E-B5C3-4BC7-BE81-35AF445E1C7E";
	public static final String WS			=	"95F45D13-06B2-4B99-ABA7-9A0EA824E806";
	public static final String YE			=	"8E13D9EA-0DE1-4F93-B32D-3E4F92198379";
	public static final String YT			=	"720F764D-BBCA-4D00-862F-44B02891A1ED";
	public static final String YU			=	"1DA0F39D-08B0-41B9-B7AC-506856701F05";
	public static final String ZA			=	"95A3ED7E-118B-4D9B-A54A-6789D3A7FCA0";
	public static final String ZM			=	"CA01274B-2C40-4C14-90C2-64A875A6CEE7";
	public static final String ZR			=	"E68B1E8D-A7E1-4935-9E9C-D3B87A4B8518";
	/**
	 * The last constant in alphabetical order; a new entry goes in by the same rule, with a fresh
	 * value that repeats no other value here, so that a lookup by value finds only one name.
	 */
	public static final String ZW			=	"13415314-8780-4262-8D1F-9BFED7AA76CB";		
}
