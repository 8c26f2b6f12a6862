/*
 * Stores received telemetry frames in relational tables through one DatabaseManager, and reads
 * per-user credential columns. store first updates the user's LastActivity and looks up the
 * UserID. It then inserts one frames row and reads back that row's generated FrameID with
 * last_insert_id(). Finally it inserts the rows for the frame's type, all keyed by that FrameID:
 * payloadframe, awss and curves for Payload frames, housekeepingframe plus a two-row awss insert
 * for Housekeeping frames, and auxframe for Auxiliary frames. Every statement is built by string
 * concatenation, and the CRC flag travels between steps in the fcs field. getPassword and getSalt
 * return the hashedpass and salt columns for a username, or null.
 */
package dcgs;

import dc3com.Telemetry;
import dc3com.TelemetryField;
import dc3com.TelemetryIVCurve;
import dc3com.TelemetryIVElement;
import dc3com.TelemetryStringValue;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import rascal.TelemetryRepository;

/**
 * Holds no per-call state except fcs, so each store call rebuilds every SQL string from the
 * Telemetry it is given.
 */
public class DataManager{
    private TelemetryRepository telemetryrepository;
    private TelemetryField fieldname;
    private TelemetryStringValue tv;
    /**
     * Created with the object and used for every statement. The FrameID lookup after the frames
     * insert also goes through this same instance, so that insert and the last_insert_id() query
     * must stay in this order on this object.
     */
    private DatabaseManager db = new DatabaseManager();
    /**
     * Set to 1 or 0 at the start of store and read by every type-specific insert. Because it is an
     * instance field, between calls it holds whatever the last store call wrote.
     */
    int fcs;
 
   /**
    * Maps true to 1 and false to 0. For example, a frame whose valid_crc is true is written with
    * checksum '1' in the frames row and in each type row.
    */
   public int booleanNaarInt (boolean source){
        if (source == true){
        return 1;
        }
    else {return 0;}
    }
    /**
     * Stores a received telemetry frame and its type specific data.
     * @param tlm
     */
    public void store(String username, Date serversubm, Date clientrecep, Date clientsubm, Telemetry tlm) throws Exception {
		// Execute query to update last activity field.
	db.execute("UPDATE users SET LastActivity = now() where username = '" + escapeSql(username) + "';");
	
	// get the userID
	ResultSet rs = db.executeQuery("SELECT UserID FROM users WHERE username = '"+ escapeSql(username) +"';");
        // Stays 0 when no users row matches the username. The frames row is then inserted with
        // UserID 0 rather than store failing. When several rows match, only the first one read is
        // used.
        int UserID = 0;
        // Only one rs.next() call is made, so a single UserID is ever taken from the result.
        if (rs.next()) {
	 UserID = rs.getInt("UserID");
	}
	
	//Sql time stamp aanmaken
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // All three timestamps use the JVM's default time zone and whole seconds, so milliseconds
        // are dropped. Note the mapping in the insert below: clientrecep goes to ReceptionTime,
        // clientsubm to DateSubmitted, and serversubm to DateReceived.
        String clientrecept = format.format(clientrecep); 
        String clientsubmit = format.format(clientsubm); 
        String serversubmit = format.format(serversubm);  
        
     //aanmaken Frametable SQl strings;   
        
	    fcs = booleanNaarInt(tlm.valid_crc);
	      // Values are listed in the same order as the column list, eight of each. FrameType
	      // stores the text form of tlm.getType(). Every later type-specific row refers to this
	      // row through the FrameID read just after.
	      db.execute("INSERT INTO frames(FrameNumber,checksum, BootNumber, ReceptionTime, UserID,FrameType,DateSubmitted,  DateReceived) " 
                +"values ('"+tlm.seq+"','"+fcs+" ',' "+tlm.attbootcounter+"','"+clientrecept+"','"+UserID+"','"+tlm.getType()+"','"+clientsubmit+"','"+serversubmit+"')");
	
                
           // zoeken naar de FrameID en die dan in de tabel stoppen.
	int FrameID = 0;
  	
	ResultSet temp = db.executeQuery("select last_insert_id();");
        // The result of next() is not checked; the code relies on the query always returning
        // exactly one row.
        temp.next();
        // The column is read by the label last_insert_id(), which matches the expression in the
        // select exactly.
        FrameID = temp.getInt("last_insert_id()");
                 //aanmaken tabellen speciek voor elkefeed
	
		if(tlm.getType()==Telemetry.TelemetryType.Payload){
		
                  // MeasurementID for the payload awss row. The housekeeping branch writes 2 and 3
                  // for its two awss rows, so the value tells which kind of frame and half
                  // produced an awss row.
                  int AWSSID1 = 1 ;       
  
		// aanmaken string voor payloadframe
			String plHeader="INSERT INTO payloadframe(FrameID,FrameNumber,receptionTime,checksum";
			// Each value string is left with an open quote. Every later append starts with "', '",
			// which closes the previous value and opens the next, and the closing append supplies
			// the final quote and parenthesis. For example, FrameID 5, seq 12 and fcs 1 give
			// VALUES('5 ','12', ' <time>','1 , then ', '<value>' for each field, then ') to
			// finish.
			String plValue= "VALUES('"+FrameID+" ','"+tlm.seq+"', ' "+clientrecept+"','"+fcs+" ";
                
                // aanmaken string voor AWSS 
			String awssHeader= "INSERT INTO awss(FrameID, FrameNumber,receptiontime, checksum, MeasurementID"; 
			// Starts with the same five leading values as the payload row plus MeasurementID. Each
			// header column appended below must be matched by exactly one value append, in the
			// same order, or the INSERT's column and value counts differ.
			String awssValue = "VALUES('"+FrameID+" ',' "+tlm.seq+"', ' "+clientrecept+"','"+fcs+" ',' "+AWSSID1+"  ";
                // aanmaken string voor curves 
			String curvesHeader="INSERT INTO curves(FrameID, FrameNumber,receptiontime, CheckSum, CurveID, I1, V1, I2, V2, I3, V3, I4, V4, I5, V5, I6, V6, I7, V7, I8, V8) ";
			// Shared prefix for all four curves rows. Each copy then gets its own CurveID and 16
			// current and voltage values. The column list names I1 through V8, so an insert only
			// lines up when the curve has eight elements.
			String curvesValue="VALUES('"+FrameID+" ',' "+tlm.seq+"', ' "+clientrecept+"','"+fcs+"  ";
		
       //pakken van de values + strings voor de payload frame
                    TelemetryField tlmfield = tlm.getField("TFSC_ZpXp_T");
                    // Column name and value are appended as a pair; the four TFSC temperatures
                    // keep the same order in the header and in the values.
                    plHeader+=",TFSC_ZpXp_T"; 
                    plValue+="', '"+tlmfield;
                    tlmfield = tlm.getField("TFSC_ZpXm_T");
                    plHeader+=",TFSC_ZpXm_T";  
                    plValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("TFSC_ZmYp_T");
                    plHeader+=",TFSC_ZmYp_T";
                    plValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("TFSC_ZmYm_T");
                    plHeader+=",TFSC_ZmYm_T";
                    plValue+="',' "+tlmfield+" ";

		// AWSS
               
                    tlmfield = tlm.getField("TimeStamp Z+");
                    // The telemetry key and the column name differ (TimeStamp Z+ becomes
                    // AWSS_Zp_TimeStamp), so renaming either side means editing both strings of
                    // the pair.
                    awssHeader+=", AWSS_Zp_TimeStamp";
                    awssValue+="',' "+tlmfield+"  ";
        
                    tlmfield = tlm.getField("AWSS Zp Sun Presence");
                    awssHeader+=", AWSS_Zp_SunPresence";
                    awssValue+="',' "+tlmfield+"  ";
                     
                    tlmfield = tlm.getField("AWSS Zp Sample Number");
                    awssHeader+=", AWSS_Zp_SampleNumber";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("AWSS Zp Receiver Status");
                    awssHeader+=", AWSS_Zp_ReceiverStatus";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("AWSS Zp Sensor Status");
                    awssHeader+=", AWSS_Zp_SensorStatus";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("AWSS Zp Sensor ID");
                    awssHeader+=",AWSS_Zp_SensorID";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("AWSS Zp Transmission Errors");
                    awssHeader+=", AWSS_Zp_TransmissionErrors";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("AWSS Zp Suply Voltage");
                    awssHeader+=", AWSS_Zp_SupplyVoltage";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("AWSS Zp Temperature");
                    awssHeader+=", AWSS_Zp_SensorTemperature";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("AWSS Zp ADC Value Q4");
                    awssHeader+=", AWSS_Zp_ADCvalueQ4";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("AWSS Zp ADC Value Q3");
                    awssHeader+=", AWSS_Zp_ADCvalueQ3";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("AWSS Zp ADC Value Q2");
                    awssHeader+=", AWSS_Zp_ADCvalueQ2";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("AWSS Zp ADC Value Q1");
                    awssHeader+=", AWSS_Zp_ADCvalueQ1";
                    awssValue+="',' "+tlmfield+" ";
                    // Starts the Z- sensor block, which mirrors the Z+ block above field for
                    // field.
                    tlmfield = tlm.getField("TimeStamp Z-");
                    awssHeader+=", AWSS_Zm_TimeStamp";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("AWSS Zm Sun Presence");
                    awssHeader+=", AWSS_Zm_SunPresence";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("AWSS Zm Sample Number");
                    awssHeader+=", AWSS_Zm_SampleNumber";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("AWSS Zm Receiver Status");
                    awssHeader+=", AWSS_Zm_ReceiverStatus";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("AWSS Zm Sensor Status");
                    awssHeader+=", AWSS_Zm_SensorStatus";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("AWSS Zm Sensor ID");
                    awssHeader+=", AWSS_Zm_SensorID";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("AWSS Zm Transmission Errors");
                    awssHeader+=", AWSS_Zm_TransmissionErrors";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("AWSS Zm Suply Voltage");
                    awssHeader+=", AWSS_Zm_SupplyVoltage";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("AWSS Zm Temperature");
                    awssHeader+=", AWSS_Zm_SensorTemperature";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("AWSS Zm ADC Value Q4");
                    awssHeader+=", AWSS_Zm_ADCvalueQ4";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("AWSS Zm ADC Value Q3");
                    awssHeader+=", AWSS_Zm_ADCvalueQ3";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("AWSS Zm ADC Value Q2");
                    awssHeader+=", AWSS_Zm_ADCvalueQ2";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("AWSS Zm ADC Value Q1");
                    awssHeader+=", AWSS_Zm_ADCvalueQ1";
                    awssValue+="',' "+tlmfield+" ";
                    // The eight RD current and voltage readings end the payload awss row. The
                    // housekeeping branch writes the same eight columns, but only into its first
                    // awss row.
                    tlmfield = tlm.getField("RD_Xp_I");
                    awssHeader+=", RD_Xp_I";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("RD_Xp_V");
                    awssHeader+=", RD_Xp_V";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("RD_Xm_I");
                    awssHeader+=", RD_Xm_I";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("RD_Xm_V");
                    awssHeader+=",RD_Xm_V ";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("RD_Yp_I");
                    awssHeader+=", RD_Yp_I";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("RD_Yp_V");
                    awssHeader+=",RD_Yp_V ";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("RD_Ym_I");
                    awssHeader+=", RD_Ym_I";
                    awssValue+="',' "+tlmfield+" ";
                    tlmfield = tlm.getField("RD_Ym_V");
                    awssHeader+=", RD_Ym_V";
                    awssValue+="',' "+tlmfield+" ";

		// CurveIDs are fixed per panel: ZpXp is 1, ZpXm is 2, ZmYm is 3 and ZmYp is 4. Here 3 and
		// 4 do not follow the order in which the TFSC temperatures are read above.
		String curvesZpXpValue=curvesValue+"', '1";
		// extractCurveValues casts the field to TelemetryIVCurve, so a missing field or one of
		// another type throws and stops store. It also appends the closing quote and parenthesis,
		// so nothing more is added to these strings.
		curvesZpXpValue+=extractCurveValues(tlm.getField("IVcurve_ZpXp"));
		
		String curvesZpXmValue=curvesValue+"', '2";
		curvesZpXmValue+=extractCurveValues(tlm.getField("IVcurve_ZpXm"));
		
		String curvesZmYmValue=curvesValue+"', '3";
		curvesZmYmValue+=extractCurveValues(tlm.getField("IVcurve_ZmYm"));
		
		String curvesZmYpValue=curvesValue+"', '4";
		curvesZmYpValue+=extractCurveValues(tlm.getField("IVcurve_ZmYp"));
		
		// The headers and values are closed only here, after every column pair has been appended.
		plHeader+=" ) ";
		// Supplies the final quote for the last open value, and then the closing parenthesis.
		plValue+=" ') ";
                String awssAanden = " ) ";
		awssHeader+=awssAanden;
		awssValue+=" ' ) ";
                // Payload rows are written in this order: payloadframe, awss, then the four
                // curves. Each is a separate execute call, so an exception from a later one leaves
                // store after the earlier statements have already been sent.
                db.execute(plHeader+plValue);
		db.execute(awssHeader+awssValue);
	
            // The same curvesHeader is reused for all four statements; only the value tails
            // differ.
            db.execute(curvesHeader +curvesZpXpValue);
	
		db.execute(curvesHeader +curvesZpXmValue);
	
		db.execute(curvesHeader +curvesZmYmValue);
	
		db.execute(curvesHeader +curvesZmYpValue);		
            
             }
	  
		// A separate if, not an else branch. A frame whose type matches none of the three branches
		// gets only its frames row.
		if(tlm.getType()==Telemetry.TelemetryType.Housekeeping){			
                   // Computes the same value as the assignment before the frames insert, since
                   // tlm.valid_crc has not changed.
                   fcs = booleanNaarInt(tlm.valid_crc);
                   // MeasurementID 2 labels the row built from the HK- fields, and 3 labels the
                   // row built from the HK+ fields.
                   int AWSSID2 = 2 ;    
                   int AWSSID3 = 3 ;       
		// aanmaken string voor housekeeping

                  String HKHeader="INSERT INTO housekeepingframe(FrameID,FrameNumber,receptiontime, checksum";
			// Uses the same open-quote scheme as the payload row. The closing quote is added once,
			// after the last housekeeping field.
			String HKValue= "VALUES('"+FrameID+" ',' "+tlm.seq+"',' "+clientrecept+" ','"+fcs+"";
	// aanmaken string voor AWSS
			String AWSSHeader= "INSERT INTO awss(FrameID, FrameNumber,receptiontime, checksum, MeasurementID"; 
			// First row of a two-row awss insert, so it begins with the VALUES keyword.
			String AWSSValue = "VALUES ('"+FrameID+" ',' "+tlm.seq+"', ' "+clientrecept+"','"+fcs+" ',' "+AWSSID2+"  ";
                        // Second row of the same insert. It begins with only an opening
                        // parenthesis because it follows the first row after a comma. It carries
                        // the same FrameID, seq, reception time and fcs as the first row, with
                        // MeasurementID 3.
                        String AWSSaddValue = "('"+FrameID+" ',' "+tlm.seq+"', ' "+clientrecept+"','"+fcs+"',' "+AWSSID3+"  ";
                        // AWSS1add and AWSSvalueclose are filled in only just before the insert.
                        // AWSS1Value gathers the HK+ values and is appended after AWSSaddValue.
                        String AWSS1add = "";
                        String AWSSvalueclose ="";
                        String AWSS1Value ="";
              
		// pakken van de waarden 
                TelemetryField tlmfield = tlm.getField("Boot counter");
                    // The Boot counter field is stored in the SuccessBoot column. The frames row
                    // takes its BootNumber from tlm.attbootcounter instead.
                    HKHeader+=",SuccessBoot";
                    HKValue+="', '"+tlmfield;
                    // id van het laatst ontvangen telecommando
                    tlmfield = tlm.getField("LastRxdCmd_RXid");
                    HKHeader+=",LastRxdCmd_RXid";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("ADP1");
                    HKHeader+=",PICstatus_ADP1";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("ADP2");
                    HKHeader+=",PICstatus_ADP2";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("ADP3");
                    HKHeader+=",PICstatus_ADP3";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("ADP4");
                    HKHeader+=",PICstatus_ADP4";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("MEP1");
                    HKHeader+=",PICstatus_MEP1";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("MEP2");
                    HKHeader+=",PICstatus_MEP2";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("REP1");
                    HKHeader+=",PICstatus_REP1";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("REP2");
                    HKHeader+=",PICstatus_REP2";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("CEP");
                    HKHeader+=",PICstatus_CEP";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("MDP1");
                    HKHeader+=",PICstatus_MDP1";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("MDP2");
                    HKHeader+=",PICstatus_MDP2";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("RBP1");
                    HKHeader+=",PICstatus_RBP1";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("RBP2");
                    HKHeader+=",PICstatus_RBP2";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("RCP1");
                    HKHeader+=",PICstatus_RCP1";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("RCP2");
                    HKHeader+=",PICstatus_RCP2";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("AWP");
                    HKHeader+=",PICstatus_AWP";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("EMP");
                    HKHeader+=",PICstatus_EMP";
                    HKValue+="', '"+tlmfield;
                // These two appends open the next value with no space after the quote; otherwise
                // they are the same as the rest.
                tlmfield = tlm.getField("LastRxdCmd_cmd");
                    HKHeader+=",LastRxdCmd_cmd";
                    HKValue+="','"+tlmfield;
                tlmfield = tlm.getField("LastExeCmd_cmd");
                    HKHeader+=",LastExecCmd_cmd";
                    HKValue+="','"+tlmfield;
                tlmfield = tlm.getField("deployStatusVector_MAB_ZpXm");
                    HKHeader+=",deploy_vector_MAB_ZpXm";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("deployStatusVector_MAB_ZpYp");
                    HKHeader+=",deploy_vector_MAB_ZpYp";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("deployStatusVector_MAB_ZpXp");
                    HKHeader+=",deploy_vector_MAB_ZpXp";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("deployStatusVector_MAB_ZpYm");
                    HKHeader+=",deploy_vector_MAB_ZpYm";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("deployStatusVector_SP_ZpXm");
                    HKHeader+=",deploy_vector_SP_ZpXm";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("deployStatusVector_SP_ZpXp");
                    HKHeader+=",deploy_vector_SP_ZpXp";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("deployStatusVector_MAB_ZmYp");
                    HKHeader+=",deploy_vector_MAB_ZmYp";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("deployStatusVector_MAB_ZmXp");
                    HKHeader+=",deploy_vector_MAB_ZmXp";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("deployStatusVector_MAB_ZmYm");
                    HKHeader+=",deploy_vector_MAB_ZmYm";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("deployStatusVector_MAB_ZmXm");
                    HKHeader+=",deploy_vector_MAB_ZmXm";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("deployStatusVector_SP_ZmYm");
                    HKHeader+=",deploy_vector_SP_ZmYm";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("deployStatusVector_SP_ZmYp");
                    HKHeader+=",deploy_vector_SP_ZmYp";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("operationalMode");
                    HKHeader+=",operationalMode";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("bus_V_sys");
                    HKHeader+=",busVoltage_sys";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("bus_V_dep");
                    HKHeader+=",busVoltage_dep";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("OBC_T");
                    HKHeader+=",OBC_temperature";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("GaAsCurrent_ZpXp");
                    HKHeader+=",GaAsCurrent_ZpXp";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("GaAsCurrent_ZpXm");
                    HKHeader+=",GaAsCurrent_ZpXm";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("GaAsCurrent_ZmYp");
                    HKHeader+=",GaAsCurrent_ZmYp";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("GaAsCurrent_ZmYm");
                    HKHeader+=",GaAsCurrent_ZmYm";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("FM340 I");
                    HKHeader+=",OBC_current";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("MeBo ZpI");
                    HKHeader+=",MeBoZp_current";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("MeBo ZmI");
                    HKHeader+=",MeBoZm_current";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("ComBo I");
                    HKHeader+=",AWP_current";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("RAP1 Rx I");
                    HKHeader+=",RAP1_RxCurrent";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("RAP1 Tx I");
                    HKHeader+=",RAP1_TxCurrent";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("RAP2 Rx I");
                    HKHeader+=",RAP2_RxCurrent";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("RAP2 Tx I");
                    HKHeader+=",RAP2_TxCurrent";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("RAP1 fwd.P");
                    HKHeader+=",RAP1_fwdPower";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("RAP2 fwd.P");
                    HKHeader+=",RAP2_fwdPower";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("RAP1 refl. P");
                    HKHeader+=",RAP1_rflPower";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("RAP2 refl. P");
                    HKHeader+=",RAP2_rflPower";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("RAP1 RSSI");
                    HKHeader+=",RAP1_RSSI";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("RAP2 RSSI");
                    HKHeader+=",RAP2_RSSI";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("RAP1 dopplerV");
                    HKHeader+=",RAP1_dopplerV";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("RAP2 dopplerV");
                    HKHeader+=",RAP2_dopplerV";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("RAP1_T");
                    HKHeader+=" ,RAP1_temperature ";
                    HKValue+="', '"+tlmfield;
                tlmfield = tlm.getField("RAP2_T");
                    HKHeader+=",RAP2_temperature";
                    HKValue+="', '"+tlmfield;
                    
                    // pakken van de waarden voor de AWss
                    
                   AWSSHeader+=",AWSS_Zm_TimeStamp";
                    // HK- and HK+ keys hold the same measurement for the two rows, so each header
                    // column is followed by two getField calls.
                    tlmfield = tlm.getField("HK- TimeStamp Z-");
                    AWSSValue+=" ',' "+tlmfield+"  ";
                    tlmfield = tlm.getField("HK+ TimeStamp Z-");
                    AWSS1Value+=" ',' "+tlmfield+"  ";
                    AWSSHeader+=",AWSS_Zm_ADCvalueQ1";
                    tlmfield = tlm.getField("HK- AWSS Zm ADC Value Q1");
                    AWSSValue+=" ',' "+tlmfield+"  ";
                    tlmfield = tlm.getField("HK+ AWSS Zm ADC Value Q1");
                    AWSS1Value+=" ',' "+tlmfield+"  ";
                    AWSSHeader+=",AWSS_Zm_ADCvalueQ2";
                    tlmfield = tlm.getField("HK- AWSS Zm ADC Value Q2");
                    AWSSValue+="', '"+tlmfield;
                    tlmfield = tlm.getField("HK+ AWSS Zm ADC Value Q2");
                    AWSS1Value+="', '"+tlmfield;
                    AWSSHeader+=",AWSS_Zm_ADCvalueQ3";
                    tlmfield = tlm.getField("HK- AWSS Zm ADC Value Q3");
                    AWSSValue+="', '"+tlmfield;
                    tlmfield = tlm.getField("HK+ AWSS Zm ADC Value Q3");
                    AWSS1Value+="', '"+tlmfield;
                    AWSSHeader+=",AWSS_Zm_ADCvalueQ4";
                    tlmfield = tlm.getField("HK- AWSS Zm ADC Value Q4");
                    AWSSValue+="', '"+tlmfield;
                    tlmfield = tlm.getField("HK+ AWSS Zm ADC Value Q4");
                    AWSS1Value+="', '"+tlmfield;
                    AWSSHeader+=",AWSS_Zm_SensorTemperature";
                    tlmfield = tlm.getField("HK- AWSS Zm Temperature");
                    AWSSValue+="', '"+tlmfield;
                    tlmfield = tlm.getField("HK+ AWSS Zm Temperature");
                    AWSS1Value+="', '"+tlmfield;
                    AWSSHeader+=",AWSS_Zm_SupplyVoltage";
                    tlmfield = tlm.getField("HK- AWSS Zm Suply Voltage");
                    AWSSValue+="', '"+tlmfield;
                    tlmfield = tlm.getField("HK+ AWSS Zm Suply Voltage");
                    AWSS1Value+="', '"+tlmfield;
                    AWSSHeader+=",AWSS_Zm_TransmissionErrors";
                    tlmfield = tlm.getField("HK- AWSS Zm Transmission Errors");
                    AWSSValue+="', '"+tlmfield;
                    tlmfield = tlm.getField("HK+ AWSS Zm Transmission Errors");
                    AWSS1Value+="', '"+tlmfield;
                    AWSSHeader+=",AWSS_Zm_SensorID";
                    tlmfield = tlm.getField("HK- AWSS Zm Sensor ID");
                    AWSSValue+="','"+tlmfield;
                    tlmfield = tlm.getField("HK+ AWSS Zm Sensor ID");
                    AWSS1Value+="','"+tlmfield;
                    AWSSHeader+=",AWSS_Zm_SensorStatus";
                    tlmfield = tlm.getField("HK- AWSS Zm Sensor Status");
                    AWSSValue+="', '"+tlmfield;
                    tlmfield = tlm.getField("HK+ AWSS Zm Sensor Status");
                    AWSS1Value+="', '"+tlmfield;
                    AWSSHeader+=",AWSS_Zm_ReceiverStatus";
                    tlmfield = tlm.getField("HK- AWSS Zm Receiver Status");
                    AWSSValue+="', '"+tlmfield;
                    tlmfield = tlm.getField("HK+ AWSS Zm Receiver Status");
                    AWSS1Value+="', '"+tlmfield;
                    AWSSHeader+=",AWSS_Zm_SampleNumber";
                    tlmfield = tlm.getField("HK- AWSS Zm Sample Number");
                    AWSSValue+="', '"+tlmfield;
                    tlmfield = tlm.getField("HK+ AWSS Zm Sample Number");
                    AWSS1Value+="', '"+tlmfield;
                    AWSSHeader+=",AWSS_Zm_SunPresence";
                    tlmfield = tlm.getField("HK- AWSS Zm Sun Presence");
                    AWSSValue+="', '"+tlmfield;
                    tlmfield = tlm.getField("HK+ AWSS Zm Sun Presence");
                    AWSS1Value+="', '"+tlmfield;
                    /// AWSS +z
                    AWSSHeader+=",AWSS_Zp_TimeStamp";
                    tlmfield = tlm.getField("HK- TimeStamp Z+");
                    AWSSValue+=" ',' "+tlmfield+"  ";
                    tlmfield = tlm.getField("HK+ TimeStamp Z+");
                    AWSS1Value+=" ',' "+tlmfield+"  ";
                    AWSSHeader+=",AWSS_Zp_ADCvalueQ1";
                    tlmfield = tlm.getField("HK- AWSS Zp ADC Value Q1");
                    AWSSValue+=" ',' "+tlmfield+"  ";
                    tlmfield = tlm.getField("HK+ AWSS Zp ADC Value Q1");
                    AWSS1Value+=" ',' "+tlmfield+"  ";
                    AWSSHeader+=",AWSS_Zp_ADCvalueQ2";
                    tlmfield = tlm.getField("HK- AWSS Zp ADC Value Q2");
                    AWSSValue+="', '"+tlmfield;
                    tlmfield = tlm.getField("HK+ AWSS Zp ADC Value Q2");
                    AWSS1Value+="', '"+tlmfield;
                    AWSSHeader+=",AWSS_Zp_ADCvalueQ3";
                    tlmfield = tlm.getField("HK- AWSS Zp ADC Value Q3");
                    AWSSValue+="', '"+tlmfield;
                    tlmfield = tlm.getField("HK+ AWSS Zp ADC Value Q3");
                    AWSS1Value+="', '"+tlmfield;
                    AWSSHeader+=",AWSS_Zp_ADCvalueQ4";
                    tlmfield = tlm.getField("HK- AWSS Zp ADC Value Q4");
                    AWSSValue+="', '"+tlmfield;
                    tlmfield = tlm.getField("HK+ AWSS Zp ADC Value Q4");
                    AWSS1Value+="', '"+tlmfield;
                    AWSSHeader+=",AWSS_Zp_SensorTemperature";
                    tlmfield = tlm.getField("HK- AWSS Zp Temperature");
                    AWSSValue+="', '"+tlmfield;
                    tlmfield = tlm.getField("HK+ AWSS Zp Temperature");
                    AWSS1Value+="', '"+tlmfield;
                    AWSSHeader+=",AWSS_Zp_SupplyVoltage";
                    tlmfield = tlm.getField("HK- AWSS Zp Suply Voltage");
                    AWSSValue+="', '"+tlmfield;
                    tlmfield = tlm.getField("HK+ AWSS Zp Suply Voltage");
                    AWSS1Value+="', '"+tlmfield;
                    AWSSHeader+=",AWSS_Zp_TransmissionErrors";
                    tlmfield = tlm.getField("HK- AWSS Zp Transmission Errors");
                    AWSSValue+="', '"+tlmfield;
                    tlmfield = tlm.getField("HK+ AWSS Zp Transmission Errors");
                    AWSS1Value+="', '"+tlmfield;
                    AWSSHeader+=",AWSS_Zp_SensorID";
                    tlmfield = tlm.getField("HK- AWSS Zp Sensor ID");
                    AWSSValue+="','"+tlmfield;
                    tlmfield = tlm.getField("HK+ AWSS Zp Sensor ID");
                    AWSS1Value+="','"+tlmfield;
                    AWSSHeader+=",AWSS_Zp_SensorStatus";
                    tlmfield = tlm.getField("HK- AWSS Zp Sensor Status");
                    AWSSValue+="', '"+tlmfield;
                    tlmfield = tlm.getField("HK+ AWSS Zp Sensor Status");
                    AWSS1Value+="', '"+tlmfield;
                    AWSSHeader+=",AWSS_Zp_ReceiverStatus";
                    tlmfield = tlm.getField("HK- AWSS Zp Receiver Status");
                    AWSSValue+="', '"+tlmfield;
                    tlmfield = tlm.getField("HK+ AWSS Zp Receiver Status");
                    AWSS1Value+="', '"+tlmfield;
                    AWSSHeader+=",AWSS_Zp_SampleNumber";
                    tlmfield = tlm.getField("HK- AWSS Zp Sample Number");
                    AWSSValue+="', '"+tlmfield;
                    tlmfield = tlm.getField("HK+ AWSS Zp Sample Number");
                    AWSS1Value+="', '"+tlmfield;
                    AWSSHeader+=",AWSS_Zp_SunPresence";
                    tlmfield = tlm.getField("HK- AWSS Zp Sun Presence");
                    AWSSValue+="', '"+tlmfield;
                    tlmfield = tlm.getField("HK+ AWSS Zp Sun Presence");
                    AWSS1Value+="', '"+tlmfield;
                    // RD readings exist only once per frame. The HK- row gets the telemetry
                    // values, and the HK+ row gets '0' for each of the eight RD columns so that
                    // its value count still matches the header.
                    tlmfield = tlm.getField("RD_Xp_I");
                    AWSSHeader+=", RD_Xp_I";
                    AWSSValue+="',' "+tlmfield+" ";
                    // Written as text 0 inside quotes, so the HK+ row's RD columns hold zero
                    // rather than NULL.
                    AWSS1Value+="', '0";
                    tlmfield = tlm.getField("RD_Xp_V");
                    AWSSHeader+=", RD_Xp_V";
                    AWSSValue+="',' "+tlmfield+" ";
                    AWSS1Value+="', '0";
                    tlmfield = tlm.getField("RD_Xm_I");
                    AWSSHeader+=", RD_Xm_I";
                    AWSSValue+="',' "+tlmfield+" ";
                    AWSS1Value+="', '0";
                    tlmfield = tlm.getField("RD_Xm_V");
                    AWSSHeader+=",RD_Xm_V ";
                    AWSSValue+="',' "+tlmfield+" ";
                    AWSS1Value+="', '0";
                    tlmfield = tlm.getField("RD_Yp_I");
                    AWSSHeader+=", RD_Yp_I";
                    AWSSValue+="',' "+tlmfield+" ";
                    AWSS1Value+="', '0";
                    tlmfield = tlm.getField("RD_Yp_V");
                    AWSSHeader+=",RD_Yp_V ";
                    AWSSValue+="',' "+tlmfield+" ";
                    AWSS1Value+="', '0";
                    tlmfield = tlm.getField("RD_Ym_I");
                    AWSSHeader+=", RD_Ym_I";
                    AWSSValue+="',' "+tlmfield+" ";
                    AWSS1Value+="', '0";
                    tlmfield = tlm.getField("RD_Ym_V");
                    AWSSHeader+=", RD_Ym_V";
                    AWSSValue+="',' "+tlmfield+" ";
                    AWSS1Value+="', '0";
		
		// The housekeeping header and values are closed the same way as the payload strings.
		HKHeader+=" ) ";
                HKValue+=" ') ";
		// Separates the two row tuples of the multi-row awss insert.
		String AWSSkomma = ", ";
                String AWSSHeaderclose = " ) ";
               	// Closes the HK- row's last open value and its tuple before the comma and the HK+
               	// tuple.
               	AWSS1add ="')";
                AWSSvalueclose = "')  ";
                // housekeepingframe is written before awss. An exception from the awss insert
                // leaves the housekeepingframe statement already sent.
                db.execute(HKHeader + HKValue);
                // one insert with two rows: the HK- measurement and the HK+ measurement
                db.execute(AWSSHeader + AWSSHeaderclose + AWSSValue+AWSS1add+AWSSkomma+AWSSaddValue+AWSS1Value+AWSSvalueclose );
 			
                 }
                
                 // Uses fcs as set before the frames insert, since this branch has no assignment
                 // of its own.
                 if (tlm.getType() == Telemetry.TelemetryType.Auxiliary){      
                     // The whole auxiliary payload is read from one field keyed AUX.
                     TelemetryField tlmfield = tlm.getField ("AUX");
                    String auxquery = "INSERT INTO auxframe (FrameID, FrameNumber, Checksum, ReceptionTime, auxdata) VALUES (";
                    // String.valueOf turns a missing field into the text null, and escapeSql
                    // doubles its quotes and backslashes. Unlike the other branches, this one
                    // lists the columns in a different order (Checksum before ReceptionTime), and
                    // the values follow that order.
                    auxquery += "'"+FrameID+"', '"+tlm.seq+"', '"+fcs+"', '"+clientrecept+"', '"+escapeSql(String.valueOf(tlmfield))+"')";
                    // One row per auxiliary frame, linked to the frames row by FrameID.
                    db.execute(auxquery);
                 }
              
        }		
        
	/**
	* @param username 
	* @return the stored password for the user
	*/
    	public String getPassword(String username) {
            // The username goes through escapeSql before being placed in quotes. Only the first
            // matching row is read.
            ResultSet rs = db.executeQuery("SELECT hashedpass FROM users WHERE username = '" + escapeSql(username) + "';");
            String pass = null;
            // Only reading the result is inside the try. An exception there is logged and the
            // method falls through to return null, the same result as an unknown user.
            try {
            if(rs.next()){
            pass = rs.getString("hashedpass");
            }
            }catch(Exception e) {
            // Logging is the only handling; callers cannot tell a read failure from a missing
            // user.
            Logger.writeException(e);
            }
		// Returns the stored hashedpass text unchanged, or null.
		return pass;
	}
	
	/**
	* @param username
	* @return get the stored salt for the user
	*/
	public String getSalt(String username) {
		//select the salt from the user
		
		ResultSet rs = db.executeQuery("SELECT salt FROM users WHERE username = '" + escapeSql(username) + "';");
                // Null unless a row is found, so a caller pairing this with getPassword sees null
                // from both for an unknown username.
                String salt = null;
		try {
                    // Only the first row is used if the username matches more than one.
                    if(rs.next()){
                        salt = rs.getString("salt");
                    }
                } catch(Exception e) {
                    // As in getPassword, the exception is logged and null is returned.
                    Logger.writeException(e);
                }
                // Returns the salt column as stored, with no decoding.
                return salt;
	}
	
/**
 * Returns the tail of a curves VALUES list. The caller's string must end inside an open quote
 * (after the CurveID), because the first append begins by closing it.
 */
private String extractCurveValues(TelemetryField tlmfield) {
	String valuestring = "";
	// A field that is not a TelemetryIVCurve throws ClassCastException here, and that exception
	// propagates out of store.
	TelemetryIVElement[] tempcurve = ((TelemetryIVCurve) tlmfield).getCurve();
	// de lengte van de ivcurve is 8.
	for (int i = 0; i < tempcurve.length; i++) {
		// Each element adds two values, current then voltage. Eight elements therefore give the 16
		// values for I1, V1 through I8, V8. For example, an element with I 0.5 and V 2.1 adds ',
		// '0.5', '2.1.
		valuestring += "', '"+tempcurve[i].getI();
		valuestring +="', '"+tempcurve[i].getV();
	}
		// Closes the last open value, the tuple and the statement. The loop uses the array's
		// actual length, so a curve of another length produces a value count that does not match
		// the column list.
		valuestring+=" '); ";
		return valuestring;
	}	

	// escapes a value for use inside a quoted SQL string literal
	private static String escapeSql(String value) {
		// A null input stays null, and concatenating it into a query yields the text null inside
		// the quotes.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled and single quotes are doubled. For example, it's becomes it''s,
		// and a\b becomes a\\b, so the value stays inside its surrounding quotes.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
}
