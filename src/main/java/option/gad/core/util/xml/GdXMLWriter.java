/*
 * Serializes an ObjectNode tree as XML text. Folders become elements, and plain nodes that hold a
 * value become attributes of their parent folder's element. Both public write methods call the
 * recursive writeNode, which sends text to either a PrintStream or a Writer through writeRaw and
 * writeLine. Values containing any of XMLManager.ENC_64_CHARS are Base64-encoded between marker
 * strings. The PrintStream variant prints and swallows errors, while the Writer variant passes
 * them to the caller.
 */
package option.gad.core.util.xml;

import jp.kitec.lib.io.Base64Encoder;
import jp.kitec.lib.util.tree.ObjectFolder;
import jp.kitec.lib.util.tree.ObjectNode;
import jp.kitec.lib.util.xml.XMLManager;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Writer;

public class GdXMLWriter
{
	/**
	 * Failures are only printed, so the caller cannot tell that the output is incomplete.
	 */
	public static void write(ObjectNode pObjectNode,String pHeader,PrintStream pPs)
	{
		try {
			writeNode(pObjectNode,pHeader,pPs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void write(ObjectNode pObjectNode,String pHeader,Writer pWriter)throws Exception
	{
			// IOExceptions from the Writer reach the caller wrapped by writeRaw and writeLine.
			writeNode(pObjectNode,pHeader,pWriter);
	}
	//XML全体を出力する。
	private static void writeNode(ObjectNode pObjectNode, String pHeader ,Object pOutObject)throws Exception
		{
			ObjectNode tOjNode = pObjectNode;
			ObjectFolder tOjFolder=null;
			if(tOjNode instanceof ObjectFolder)//フォルダの場合
			{
				tOjFolder=(ObjectFolder)tOjNode;


				//子がNodeかFolderかで形式が違うので、子にFolderとNodeがあるかを調べる
				boolean isFolder =false;
				boolean isNode   =false;
				// かぶっている場合は、とりあえずFolderとしておく　isNodeの判断以前にfolderの子か確認しよう
				for(int tI=0;tI<tOjFolder.getChildren().size();tI++)
				{
					//子ノードがFolderならisFolderをtrueに
					if(tOjFolder.getChildren().get(tI) instanceof ObjectFolder)
					{
						isFolder=true;
					}
					//子ノードがNodeならisNodeをtrueに
					else if(tOjFolder.getChildren().get(tI) instanceof ObjectNode)
					{
						isNode=true;
					}
				}
				//子のtypeで場合分け。
				// NodeかFolderかNothingかを見て後ろの記号を決める
					//子ノードがNodeだった場合
					if(isNode)
					{
						// Example: folder a with node x="1" and an empty folder b gives "<a", then
						// " x=\"1\"", then ">", then the line " <b/>", then "</a>".
						writeRaw(pOutObject,pHeader+"<"+tOjFolder.getName());
					}
					//子ノードがない
					else if(tOjFolder.getChildren()==null || tOjFolder.getChildren().size() == 0)
					{
						writeLine(pOutObject,pHeader+"<"+tOjFolder.getName()+"/>");
						return;
					} else {
						// Only folder children: the start tag is complete on its own line, and
						// attributes are never written.
						writeLine(pOutObject,pHeader+"<"+tOjFolder.getName()+">");
					}

					//直下の子のうちNodeを属性として出力するループ処理。 // Nodeの時 nameとvalueを参照する部分
					for(int tI=0;tI<tOjFolder.getChildren().size();tI++)
					{
						//フォルダじゃないなら出力。フォルダの場合には次のループで処理される。
						if (tOjFolder.getChildren().get(tI) instanceof ObjectFolder)
							continue;
						// Attribute nodes ignore the indent and are appended on the same line as
						// the open tag.
						writeNode(tOjFolder.getChildren().get(tI),pHeader+" ",pOutObject);
					}
					//属性のみなら空要素として閉じ、子Folderがあれば開始タグを閉じる
					if(isNode && !isFolder)
					{
						// Only attribute children: the result is, for example, <a x="1"/>, with no
						// closing tag.
						writeLine(pOutObject,"/>");
					} else if (isNode) {
						writeLine(pOutObject,">");
					}

					//直下の子のうちFolderを出力するループ処理。
					for(int tI=0;tI<tOjFolder.getChildren().size();tI++)
					{
						//フォルダなら出力。フォルダでない子は前のループで処理済み。
						if (!(tOjFolder.getChildren().get(tI) instanceof ObjectFolder))
							continue;
						writeNode(tOjFolder.getChildren().get(tI),pHeader+" ",pOutObject);
					}

					//子にFolderがあるときは最後に閉じタグを出力する。
					if(isFolder)
					{
						writeLine(pOutObject,pHeader +"</"+tOjFolder.getName()+">");
					}
			}
			else if(pObjectNode.getObject()!=null)
			{
				// A node whose object is null writes nothing.
				String tValue = tOjNode.getObject().toString();

				boolean isEncode64 = false;
				for(int tI=0;tI<XMLManager.ENC_64_CHARS.length;tI++)
				{
					//列記した記号の一文字でもあったらisEncode64 をtrueにする。
					if(tValue.indexOf(XMLManager.ENC_64_CHARS[tI]) >=0)
					{
						isEncode64=true; break;
					}
				}
				//だめな記号があったらエンコードして格納する。
				if(isEncode64)
				{
					// getBytes uses the platform default charset; the markers let a reader
					// recognize and decode the value.
					tValue= "__BEGIN_BASE64ENCODED__"+ Base64Encoder.encode(tValue.getBytes())+ "__END_BASE64ENCODED__";
				}
				writeRaw(pOutObject," "+tOjNode.getName()+"=\""+tValue+"\"");
			}

		}

	/**
	 * Output objects that are neither PrintStream nor Writer are silently ignored.
	 */
	private static void writeRaw(Object pOutObject , String pData)
	{
		try
		{
		//PrintStreamだったら直接出力。
		if(pOutObject instanceof PrintStream)
		{
			((PrintStream)pOutObject).print(pData);
		}
		//Writerだったらそのまま出力。
		else if (pOutObject instanceof Writer)
		{
			((Writer)pOutObject).write(pData);
		}
		}catch(IOException e){
			throw new RuntimeException(e);
		}
	}

	/**
	 * For a Writer, "\n" is added explicitly, while PrintStream.println uses the system line
	 * separator.
	 */
	private static void writeLine(Object pOutObject,String pData)
	{
		try{
		//PrintStreamだったら直接出力。
		if(pOutObject instanceof PrintStream)
		{
			((PrintStream)pOutObject).println(pData);
		}
		//Writerだったら改行のある変数を作って出力。
		else if (pOutObject instanceof Writer)
		{
			((Writer)pOutObject).write(pData +"\n");
		}
		}catch(IOException e){
			throw new RuntimeException(e);
		}
	}

}
