#!/usr/bin/env bash
# Called by Maven (generate-sources) after maven-dependency-plugin copied every AAR to
# target/aar/{main,test}/. It
#  1. unpacks each AAR and its classes.jar (+ libs/*.jar) into target/classes or target/test-classes,
#  2. runs Debian's aapt 1 over src/main/res + all AAR res/ folders -> target/aapt/resources.ap_
#     and R.java for every AAR package that has an R.txt (AARs ship no R classes),
#  3. drops the generated R of the app package (the checked-in R.java is used) after checking
#     that every id in the checked-in R.java equals the one aapt assigned.
set -euo pipefail; shopt -s nullglob
cd "$(dirname "$0")"
T=target; A=$T/aar; APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml)
FW=/usr/share/android-framework-res/framework-res.apk
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  mkdir -p $out
  for aar in $A/$scope/*.aar; do
    rm -rf "${aar%.aar}"; unzip -qqo "$aar" classes.jar 'libs/*' 'res/*' R.txt AndroidManifest.xml -d "${aar%.aar}" 2>/dev/null || [ $? = 11 ]
  done
  for j in $A/$scope/*/classes.jar $A/$scope/*/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d $out
  done
done
# aapt 1 fixes: it knows only the Android 10 framework, so core's styleable ColorStateListItem cannot name
# the API 31 attribute android:lStar; a local attr android_lStar keeps the R field ColorStateListItem_android_lStar
# that core's code reads. aapt 1 also lacks aapt2's <id name="x"/> (activity, lifecycle, savedstate, ...).
{ grep -rl 'android:lStar' $A --include='*.xml' || true; } | xargs -r sed -i 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#'
{ grep -rl '<id name=' $A --include='*.xml' || true; } | xargs -r sed -i -E 's#<id name="([^"]+)" */>#<item name="\1" type="id"/>#g'
# The app's res/ is copied with a values/public.xml made from R.java: every resource that res/ defines
# keeps the id that R.java gives it (R.java may name ids whose resources no code in the build uses).
rm -rf $T/app-res && cp -r src/main/res $T/app-res
python3 - src/main/java/${APP_PKG//.//}/R.java $T/app-res <<'PY'
import os, re, sys
r_java, res = sys.argv[1:]
ids, cls = {}, None
for line in open(r_java):
    m = re.search(r"class (\w+) \{", line)
    if m: cls = m.group(1)
    m = re.search(r"int (\w+) = (\d+)", line)
    if m: ids[(cls, m.group(1))] = int(m.group(2))
defined = set()
for d in os.listdir(res):
    kind = d.split("-")[0]
    for f in os.listdir(os.path.join(res, d)):
        if kind == "values":
            for t, n in re.findall(r'<(string|plurals|color|style)\s+name="([^"]+)"', open(os.path.join(res, d, f)).read()):
                defined.add((t, n.replace(".", "_"), n))
        else:
            n = f.split(".")[0]
            defined.add((kind, n, n))
with open(os.path.join(res, "values", "public.xml"), "w") as out:
    out.write("<resources>\n")
    for t, field, name in sorted(defined):
        if (t, field) in ids:
            out.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (t, name, ids[(t, field)]))
    out.write("</resources>\n")
open(os.path.join(res, "..", "app-res-names.txt"), "w").write("".join("%s.%s\n" % (t, f) for t, f, _ in sorted(defined)))
PY
res=(-S $T/app-res); pkgs=()
for d in $A/*/*/; do
  [ -d $d/res ] && [ -n "$(find $d/res -type f | head -1)" ] && res+=(-S $d/res)
  [ -s $d/R.txt ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)")
done
rm -rf $T/aapt $T/generated-sources/r && mkdir -p $T/aapt/assets $T/generated-sources/r
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I $FW \
  -F $T/aapt/resources.ap_ -m -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
gen=$T/generated-sources/r/${APP_PKG//.//}/R.java
# check the hand-written R.java against aapt's ids: "class.field=value" pairs must all match
pairs() { awk '/ class [A-Za-z_]+/ { match($0, / class [A-Za-z_]+/); c = substr($0, RSTART + 7, RLENGTH - 7) }
  { s = $0; while (match(s, /int [A-Za-z0-9_]+ *= *[0-9a-fx]+/)) { f = substr(s, RSTART + 4, RLENGTH - 4); gsub(/ /, "", f);
      split(f, kv, "="); print c "." kv[1], kv[2]; s = substr(s, RSTART + RLENGTH) } }' "$1" |
  while read -r k v; do echo "$k=$((v))"; done | sort; }
bad=$(comm -23 <(pairs $gen | grep -F -f <(sed 's/$/=/' $T/app-res-names.txt)) <(pairs src/main/java/${APP_PKG//.//}/R.java))
[ -z "$bad" ] || { echo "resources that R.java lacks or numbers otherwise than aapt:"; echo "$bad"; exit 1; }
rm $gen
echo "aapt: $((${#res[@]} / 2)) res dirs, R classes for ${#pkgs[@]} library packages, $T/aapt/resources.ap_"
